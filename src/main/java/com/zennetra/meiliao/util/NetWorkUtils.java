/*
 * Reports the current connection as none, Wi-Fi or mobile, using the ConnectivityManager fetched
 * once in the constructor.
 */
package com.zennetra.meiliao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online and over which kind of network.
 */
public class NetWorkUtils {

	public enum NetWorkState {
		NONE, WIFI, MOBILE
	}

	private ConnectivityManager mConnectivityManager;

	public NetWorkUtils(Context context) {
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public NetWorkState getConnectState() {
		NetworkInfo info = mConnectivityManager == null ? null
				: mConnectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetWorkState.WIFI;
		}
		// Any connected type other than Wi-Fi, Ethernet for example, is reported as MOBILE.
		return NetWorkState.MOBILE;
	}
}
