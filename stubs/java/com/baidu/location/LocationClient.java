// 替身：百度定位 SDK 的 com.baidu.location.LocationClient。start() 向监听者报告一次：
// 系统 LocationManager 任一提供者的最近一次位置（地址、城市、区县取自 android.location.Geocoder），无位置时报告 null。
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/**
	 * Ignored, unlike the Baidu SDK, which applies these options.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Reports once and synchronously, with system coordinates left unconverted; the SDK reports
	 * asynchronously, repeating per scan span, in the chosen coordinate type.
	 */
	public void start() {
		started = true;
		BDLocation bdLocation = null;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(false)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				bdLocation = new BDLocation();
				bdLocation.latitude = location.getLatitude();
				bdLocation.longitude = location.getLongitude();
				try {
					List<Address> addresses = new Geocoder(context).getFromLocation(bdLocation.latitude, bdLocation.longitude, 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						bdLocation.addrStr = address.getAddressLine(0);
						bdLocation.city = address.getLocality();
						bdLocation.district = address.getSubLocality();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
