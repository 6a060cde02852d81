/*
 * Cache folder paths under one app folder on external storage.
 */
package com.zennetra.meiliao.android;

import android.os.Environment;

/**
 * 缓存目录
 */
public class CONSTANTS {
	/**
	 * Evaluated once when the class loads, so the paths use the storage directory as it was then.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory() + "/meiliao/";
	public static final String IMGCACH_FOLDER_PATH = ROOT + "ImgCach/";
	public static final String CAMERA_FOLDER_PATH = ROOT + "Images/";
	public static final String TEMP_FOLDER_PATH = ROOT + "Temp/";
}
