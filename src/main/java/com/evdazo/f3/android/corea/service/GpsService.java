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

/**
 * 定位服务：通过 LocationManager 监听网络和 GPS 定位，每得到一个新位置就发广播
 * {@link #ACTION_LOCATION}（String 附加数据 "lon"、"lat"）；没有可用的定位方式或没有定位权限时发
 * {@link #ACTION_FAILED}。HomeUI 启动它并注册这两个广播，退出时停止它。
 */
public class GpsService extends Service implements LocationListener {

	/** 得到位置的广播，附加数据 "lon"、"lat" 为经度、纬度文本 */
	public static final String ACTION_LOCATION = "com.evdazo.f3.android.corea.service.GpsService";
	/** 定位失败的广播 */
	public static final String ACTION_FAILED = "com.evdazo.f3.android.corea.service.GpsService.Failed";

	/** 两次位置更新的最短间隔（毫秒） */
	private static final long MIN_TIME = 60 * 1000;
	/** 两次位置更新的最短距离（米） */
	private static final float MIN_DISTANCE = 100;

	private LocationManager mLocationManager;
	private boolean mListening;
	/** 上一次广播出去的位置，离它不到 MIN_DISTANCE 的新位置不再广播 */
	private Location mLastSent;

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
		boolean requested = false;
		Location lastKnown = null;
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : providers) {
			if (!isEnabled(provider)) {
				continue;
			}
			try {
				mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
				requested = true;
				Location location = mLocationManager.getLastKnownLocation(provider);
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
		mListening = true;
		// 先把最近一次已知位置发出去，列表可以马上显示距离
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
		if (mLastSent != null && mLastSent.distanceTo(location) < MIN_DISTANCE) {
			return;
		}
		mLastSent = location;
		LogUtil.d(GpsService.class, "location lon=" + location.getLongitude() + " lat=" + location.getLatitude());
		Intent intent = new Intent(ACTION_LOCATION);
		intent.setPackage(getPackageName());
		intent.putExtra("lon", String.valueOf(location.getLongitude()));
		intent.putExtra("lat", String.valueOf(location.getLatitude()));
		sendBroadcast(intent);
	}

	private void sendFailed(String reason) {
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
	}

	@Override
	public void onProviderDisabled(String provider) {
		// 所有定位方式都关掉了
		if (!isEnabled(LocationManager.NETWORK_PROVIDER) && !isEnabled(LocationManager.GPS_PROVIDER)) {
			sendFailed(provider + " disabled");
		}
	}

	@Override
	public void onDestroy() {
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
