/*
 * Shows the member center menu of four entries. Three of them open TypeActivity, each with a
 * different TYPE extra that picks its section, and the fourth opens FaceMallActivity.
 */
package com.telnorix.yxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnorix.yxf.R;

public class VIPActivity extends BaseActivity implements OnClickListener {

    private Button backButton;
    private TextView titleText;
    private LinearLayout upgradeEntry, getGoldEntry, transPageEntry, faceMallEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        backButton = (Button) findViewById(R.id.bt_back_mean);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back calls finish directly, closing this menu.
                finish();

            }
        });
        titleText = (TextView) findViewById(R.id.tv_back_title);
        titleText.setText(getResources().getString(R.string.member_center));
        upgradeEntry = (LinearLayout) findViewById(R.id.ll_vip_upgrade);
        getGoldEntry = (LinearLayout) findViewById(R.id.ll_vip_getgold);
        transPageEntry = (LinearLayout) findViewById(R.id.ll_vip_gettranspage);
        faceMallEntry = (LinearLayout) findViewById(R.id.ll_vip_facemall);
        upgradeEntry.setOnClickListener(this);
        getGoldEntry.setOnClickListener(this);
        transPageEntry.setOnClickListener(this);
        faceMallEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The upgrade entry sends no TYPE, so TypeActivity reads 0 and shows upgrades. Gold sends
        // 1. Transfer page sends 2, which TypeActivity handles in its default branch.
        switch (v.getId()) {
            case R.id.ll_vip_upgrade:
                startActivity(new Intent(this, TypeActivity.class));
                break;
            case R.id.ll_vip_getgold:
                Intent goldIntent = new Intent(this, TypeActivity.class);
                goldIntent.putExtra("TYPE", 1);
                startActivity(goldIntent);
                break;
            case R.id.ll_vip_gettranspage:
                Intent transPageIntent = new Intent(this, TypeActivity.class);
                transPageIntent.putExtra("TYPE", 2);
                startActivity(transPageIntent);
                break;
            case R.id.ll_vip_facemall:
                startActivity(new Intent(this, FaceMallActivity.class));
                break;
        }

    }
}
