package com.zennetra.meiliao;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
