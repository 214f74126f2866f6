package com.umeng.socialize.utils;

import android.util.Log;

/** Stand-in for the Umeng social SDK (QQ and WeChat sign-in, services that are not rebuilt here): its log. */
public class g {

	public static void c(String tag, String message) {
		Log.i(tag, message);
	}
}
