package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here). */
public class FacebookSdk {

	public static void sdkInitialize(Context context) {
	}
}
