/*
 * Tracks the device's latest location by registering itself for updates from the network and GPS
 * providers and keeping the freshest fix. getLocation registers with each enabled provider, seeds
 * the fix from that provider's last known location and returns it. onLocationChanged then
 * overwrites the fix as updates arrive. The listener stays registered after getLocation returns,
 * so stopUsingGPS is what unregisters it.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.evdazo.f3.android.util.base.LogUtil;

public class GPSTracker implements LocationListener {
	/**
	 * Updates are requested at most every 60 000 ms and only after a move of at least
	 * MIN_DISTANCE, 100 metres.
	 */
	private static final long MIN_TIME = 60 * 1000;

	private static final float MIN_DISTANCE = 100;

	private final LocationManager mLocationManager;
	private Location mLocation;
	private boolean mListening;

	public GPSTracker(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean canGetLocation() {
		return isEnabled(LocationManager.NETWORK_PROVIDER) || isEnabled(LocationManager.GPS_PROVIDER);
	}

	public Location getLocation() {
		if (mLocationManager == null) {
			return mLocation;
		}
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : providers) {
			if (!isEnabled(provider)) {
				continue;
			}
			try {
				mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
				mListening = true;
				Location last = mLocationManager.getLastKnownLocation(provider);
				// Keeps whichever fix has the later timestamp, so an older GPS fix does not
				// replace a newer network one.
				if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
					mLocation = last;
				}
			} catch (SecurityException e) {
				LogUtil.e(GPSTracker.class, "no location permission for " + provider + ": " + e);
			} catch (RuntimeException e) {
				LogUtil.e(GPSTracker.class, "requestLocationUpdates " + provider + " failed: " + e);
			}
		}
		return mLocation;
	}

	public void stopUsingGPS() {
		// Removal is attempted only after a successful registration, and a failure is logged
		// rather than thrown.
		if (mLocationManager != null && mListening) {
			try {
				mLocationManager.removeUpdates(this);
			} catch (RuntimeException e) {
				LogUtil.e(GPSTracker.class, "removeUpdates failed: " + e);
			}
		}
		mListening = false;
	}

	private boolean isEnabled(String provider) {
		if (mLocationManager == null) {
			return false;
		}
		try {
			return mLocationManager.isProviderEnabled(provider);
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			mLocation = location;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
