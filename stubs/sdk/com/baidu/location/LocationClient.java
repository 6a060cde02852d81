package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu LBS SDK's LocationClient (not served by any registry; a device service).
 * start() reports the newest location that Android's LocationManager knows, with the place names
 * its Geocoder gives; it reports nothing when no location is known.
 */
public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(false)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return;
		}
		if (best == null) {
			return;
		}
		String province = null, city = null, addr = null;
		try {
			List<Address> list = new Geocoder(mContext).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address a = list.get(0);
				province = a.getAdminArea();
				city = a.getLocality();
				addr = a.getAddressLine(0);
			}
		} catch (Exception e) {
		}
		BDLocation location = new BDLocation(best.getLatitude(), best.getLongitude(), province, city, addr);
		for (BDLocationListener listener : mListeners) {
			listener.onReceiveLocation(location);
		}
	}
}
