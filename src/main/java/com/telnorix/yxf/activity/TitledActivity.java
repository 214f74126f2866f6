package com.telnorix.yxf.activity;

import android.os.Bundle;

import com.telnorix.yxf.R;

/**
 * A screen with the shared title bar: the back button and the screen's label as its title.
 */
public class TitledActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_titled);
		showTitleBar(getTitle());
	}
}
