/*
 * Keeps the latest location fix for callers to read through getLocation. The constructor seeds it
 * from the last known fix of the best enabled provider and registers a LocationUpdateListener for
 * GPS updates, which writes fixes back through setLocation; stopUpdates unregisters it.
 */
package com.telnorix.yxf.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker {
	private LocationManager locationManager;
	private LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null)
				setLocation(location);
		}

		public void onProviderDisabled(String provider) {
			setLocation(null);
		}

		public void onProviderEnabled(String provider) {
			Location loc = locationManager.getLastKnownLocation(provider);
			if (loc != null)
				setLocation(loc);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private Context context;
	private Location location;
	
	public Location getLocation() {
		return location;
	}


	public void setLocation(Location location) {
		this.location = location;
	}



	public LocationTracker(Context context) {

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		String provider = getBestProvider();
		this.location = provider == null ? null : locationManager.getLastKnownLocation(provider);
		// Requested with a 2000 ms minimum interval and a 10 metre minimum distance; the listener
		// is kept in the field so stopUpdates removes the same instance.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 2000, 10, listener = new LocationUpdateListener(this));
	}

	
	
	
	private String getBestProvider(){
		Criteria criteria = new Criteria();
		// Fine accuracy, low power and cost allowed, and the true argument limits the choice to
		// enabled providers; null when none matches, which leaves location null.
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return locationManager.getBestProvider(criteria, true);
	}
	
	
	public LocationManager getLocationManager()
	{
		return locationManager;
	}

	public void stopUpdates() {
		if (locationManager != null) {
			if (listener != null) {
				locationManager.removeUpdates(listener);
				listener = null;
			}
			// Clearing both fields makes a second call do nothing, and getLocationManager returns
			// null afterwards.
			locationManager = null;
		}
	}
}
