package com.facebook.appevents;

import android.content.Context;

/** Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): analytics; the events logged go nowhere. */
public class AppEventsLogger {

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String name) {
	}
}
