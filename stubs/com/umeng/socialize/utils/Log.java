package com.umeng.socialize.utils;

/** Stand-in for the Umeng social SDK (QQ and WeChat sign-in, services that are not rebuilt here): its log. */
public class Log {

	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}
}
