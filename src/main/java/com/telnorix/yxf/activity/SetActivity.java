package com.telnorix.yxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;

/**
 * Settings: feedback, change password, terms and privacy. Opened with the extra "activity"
 * naming the screen it came from; kept in Contants.settingActivity so a sent feedback closes it.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		Contants.settingActivity = this;
		showTitleBar(getText(R.string.set_title));
		findViewById(R.id.set_feedback).setOnClickListener(this);
		findViewById(R.id.set_password).setOnClickListener(this);
		findViewById(R.id.set_terms).setOnClickListener(this);
		findViewById(R.id.set_privacy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.set_password:
			startActivity(new Intent(this, AlertPwdActivity.class));
			break;
		case R.id.set_terms:
			startActivity(new Intent(this, SytkActivity.class));
			break;
		case R.id.set_privacy:
			startActivity(new Intent(this, YszcActivity.class));
			break;
		}
	}
}
