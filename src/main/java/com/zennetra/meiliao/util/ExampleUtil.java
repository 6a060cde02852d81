/*
 * Static checks: whether a network connection is up, whether a string fits the characters allowed
 * in a JPush tag or alias, and whether a string is null or only whitespace.
 */
package com.zennetra.meiliao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * Small checks used around the JPush alias and push messages.
 */
public class ExampleUtil {

	// JPush: letters, digits, Chinese and _@!#$&*+=.|
	private static final Pattern TAG_ALIAS = Pattern
			.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as not connected.
		NetworkInfo info = conn == null ? null : conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isValidTagAndAlias(String s) {
		// Null fails, and so does the empty string, because the pattern needs at least one
		// character.
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
