package com.telnorix.yxf.activity;

import android.os.Bundle;

import com.telnorix.yxf.Contants;

/**
 * The launcher: the welcome screen while nobody is signed in, else the main screen.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openActivity(this, Contants.selfAlbumTag == null ? WelActivity.class : MainActivity.class);
		finish();
	}
}
