package com.zennetra.meiliao.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class PhotoUtils {

	// same number as Me.INTENT_REQUEST_CODE_ALBUM
	private static final int INTENT_REQUEST_CODE_ALBUM = 0;

	// a picture wider or higher than this goes through the crop screen first
	private static final int MAX_SIDE = 640;

	/**
	 * 选择手机图库图片
	 */
	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_ALBUM);
	}

	public static boolean bitmapIsLarge(Bitmap bitmap) {
		return bitmap != null
				&& (bitmap.getWidth() > MAX_SIDE || bitmap.getHeight() > MAX_SIDE);
	}
}
