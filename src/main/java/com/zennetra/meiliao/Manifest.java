/*
 * Holds permission name strings as constants so code can refer to them without retyping the
 * literal names.
 */
package com.zennetra.meiliao;

public final class Manifest {

	public static final class permission {
		/** App's package name + permission.JPUSH_MESSAGE */
		public static final String JPUSH_MESSAGE = "com.zennetra.meiliao.permission.JPUSH_MESSAGE";
		/** android.permission.FLASHLIGHT */
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
	}
}
