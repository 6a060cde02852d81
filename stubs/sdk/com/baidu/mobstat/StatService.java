package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu Mobile Stats SDK (not served by any registry).
 * The app only reports page starts and ends; nothing reads them, so nothing is recorded.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(android.support.v4.app.Fragment fragment) {
	}

	public static void onPause(android.support.v4.app.Fragment fragment) {
	}
}
