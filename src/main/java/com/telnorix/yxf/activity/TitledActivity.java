package com.telnorix.yxf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnorix.yxf.R;

/**
 * A screen with the shared title bar: the back button and the screen's label as its title.
 */
public class TitledActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titled);
		((TextView) findViewById(R.id.tv_back_title)).setText(getTitle());
		findViewById(R.id.bt_back_mean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
