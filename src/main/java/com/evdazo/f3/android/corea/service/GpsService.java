/*
 * A started service that listens to both the network and GPS providers and broadcasts positions
 * only to this app's own package. onStartCommand registers the providers once, sends the newest
 * last-known fix as a start, and reports failure when no provider could be registered or none is
 * enabled. A fix closer than 100 m to the last one broadcast is dropped. A failure broadcast is
 * sent once and not again until a provider is turned back on. onDestroy unregisters the listener;
 * the service cannot be bound and is not restarted after the system kills it.
 */
package com.evdazo.f3.android.corea.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.evdazo.f3.android.util.base.LogUtil;

public class GpsService extends Service implements LocationListener {
	public static final String ACTION_LOCATION = "com.evdazo.f3.android.corea.service.GpsService";

	public static final String ACTION_FAILED = "com.evdazo.f3.android.corea.service.GpsService.Failed";

	/**
	 * Minimum time between updates in milliseconds: 60 * 1000 = 60 s.
	 */
	private static final long MIN_TIME = 60 * 1000;

	/**
	 * In metres. It serves both as the providers' update distance and as the filter in
	 * sendLocation.
	 */
	private static final float MIN_DISTANCE = 100;

	private LocationManager mLocationManager;
	/**
	 * Stops a second registration when onStartCommand runs again on a running service.
	 */
	private boolean mListening;

	/**
	 * The last fix broadcast; a new fix must be at least MIN_DISTANCE away from it to be sent.
	 */
	private Location mLastSent;
	private boolean mFailedSent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startListening();
		// With START_NOT_STICKY, a service killed by the system is not recreated until something
		// starts it again.
		return START_NOT_STICKY;
	}

	private void startListening() {
		if (mListening) {
			return;
		}
		if (mLocationManager == null) {
			sendFailed("no LocationManager");
			return;
		}
		// requested means at least one provider accepted registration; enabled means at least one
		// is on. They can differ, because a disabled provider can still be registered.
		boolean requested = false;
		boolean enabled = false;
		Location lastKnown = null;
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		// A disabled provider is registered too, so that its fixes arrive once the user turns it on.
		for (String provider : providers) {
			enabled |= isEnabled(provider);
			try {
				mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
				requested = true;
				Location location = mLocationManager.getLastKnownLocation(provider);
				// Keeps the newest last-known fix by timestamp. For example, a network fix at time
				// 1000 ms and a GPS fix at time 2000 ms leave the GPS one.
				if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
					lastKnown = location;
				}
			} catch (SecurityException e) {
				LogUtil.e(GpsService.class, "no location permission for " + provider + ": " + e);
			} catch (RuntimeException e) {
				LogUtil.e(GpsService.class, "requestLocationUpdates " + provider + " failed: " + e);
			}
		}
		if (!requested) {
			sendFailed("no location provider enabled");
			return;
		}
		// Listening is marked on even when every provider is disabled, so a later start command
		// does not register again.
		mListening = true;
		if (!enabled) {
			sendFailed("no location provider enabled");
		}

		// The cached fix is broadcast at once, so receivers do not wait up to MIN_TIME for a first
		// position.
		if (lastKnown != null) {
			sendLocation(lastKnown);
		}
	}

	private boolean isEnabled(String provider) {
		try {
			return mLocationManager.isProviderEnabled(provider);
		} catch (RuntimeException e) {
			return false;
		}
	}

	private void sendLocation(Location location) {
		// Distance filter: a fix 80 m from the last one sent is dropped, while one 120 m away is
		// sent and becomes the new reference.
		if (mLastSent != null && mLastSent.distanceTo(location) < MIN_DISTANCE) {
			return;
		}
		mLastSent = location;
		LogUtil.d(GpsService.class, "location lon=" + location.getLongitude() + " lat=" + location.getLatitude());
		Intent intent = new Intent(ACTION_LOCATION);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		// Coordinates travel as strings under the keys "lon" and "lat".
		intent.putExtra("lon", String.valueOf(location.getLongitude()));
		intent.putExtra("lat", String.valueOf(location.getLatitude()));
		sendBroadcast(intent);
	}

	private void sendFailed(String reason) {
		// Android also reports each disabled provider on registration; the user hears of it once.
		if (mFailedSent) {
			return;
		}
		mFailedSent = true;
		LogUtil.d(GpsService.class, "location failed: " + reason);
		Intent intent = new Intent(ACTION_FAILED);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			sendLocation(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Re-arms the failure broadcast, so a later loss of every provider is reported again.
		mFailedSent = false;
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Failure is reported only when both providers are off; losing one while the other still
		// works sends nothing.
		if (!isEnabled(LocationManager.NETWORK_PROVIDER) && !isEnabled(LocationManager.GPS_PROVIDER)) {
			sendFailed(provider + " disabled");
		}
	}

	@Override
	public void onDestroy() {
		// removeUpdates is called only after registration succeeded.
		if (mLocationManager != null && mListening) {
			try {
				mLocationManager.removeUpdates(this);
			} catch (RuntimeException e) {
				LogUtil.e(GpsService.class, "removeUpdates failed: " + e);
			}
		}
		mListening = false;
		super.onDestroy();
	}
}
