/*
 * Stand-in for the AppsFlyer analytics SDK, which can't be had here: trackEvent records the
 * event (name and values) in events instead of sending it.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

	/** Tracked events, each as "NAME VALUES". */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		events.add(eventName + " " + eventValues);
	}
}
