package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): analytics; it records the events logged. */
public class AppEventsLogger {

	public static final List<String> events = new ArrayList<String>();

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String name) {
		events.add(name);
	}
}
