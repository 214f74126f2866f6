/*
 * Forwards location provider events into a LocationTracker, which holds the latest fix.
 */
package com.telnorix.yxf.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class LocationUpdateListener implements LocationListener {

	private LocationTracker tracker;

	public LocationUpdateListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	public void onLocationChanged(Location location) {
		// Null fixes are ignored, so the last good fix stays.
		if (location != null)
			tracker.setLocation(location);
	}

	public void onProviderDisabled(String provider) { // 当前LocationProvider不可用
		// A disabled provider clears the fix, so getLocation returns null until a new one arrives.
		tracker.setLocation(null);
	}

	public void onProviderEnabled(String provider) { // 某个LocationProvider可用
		if (null != provider) {
			Location loc = tracker.getLocationManager().getLastKnownLocation(
					provider);
			if (loc != null)
				tracker.setLocation(loc);
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) { // LocationProvider状态改变

	}
}
