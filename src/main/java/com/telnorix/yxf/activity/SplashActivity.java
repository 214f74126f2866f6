package com.telnorix.yxf.activity;

import android.os.Bundle;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.data.SessionStore;

/**
 * The launcher: the welcome screen while nobody is signed in (now or at the last run), else the
 * main screen.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Contants.userId == null) {
			new SessionStore(this).load();
		}
		openActivity(this, Contants.userId == null ? WelActivity.class : MainActivity.class);
		finish();
	}
}
