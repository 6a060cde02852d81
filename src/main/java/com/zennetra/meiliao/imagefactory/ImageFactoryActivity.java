/*
 * Crops the picture whose file path arrives in the "path" extra to a centred square, scales it
 * down to at most 640 pixels a side and shows it. On confirm it saves the square as a JPEG in the
 * temp folder and returns the new file's path in the "path" extra. onCreate decodes and crops once
 * into mCropBitmap, which the confirm button later writes out. The cancel button, or a picture
 * that cannot be read, ends the screen with RESULT_CANCELED.
 */
package com.zennetra.meiliao.imagefactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.CONSTANTS;
import com.zennetra.meiliao.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 头像裁剪：把 extra "path" 的图片裁成居中的正方形(最大640px)，确定后写成JPEG，
 * 结果的 "path" extra 是新文件的路径。
 */
public class ImageFactoryActivity extends BaseActivity implements View.OnClickListener {

	private static final int MAX_SIDE = 640;

	private Button mBtnLeft, mBtnRight;
	private ImageView mIvDisplay;
	private Bitmap mCropBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagefactory);
		mBtnLeft = (Button) findViewById(R.id.imagefactory_btn_left);
		mBtnLeft.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.imagefactory_btn_right);
		mBtnRight.setOnClickListener(this);
		mIvDisplay = (ImageView) findViewById(R.id.imagefactory_crop_civ_display);
		String path = getIntent().getStringExtra("path");
		// A missing extra and a file that BitmapFactory cannot decode both give null, so the
		// screen closes before any crop.
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			showCustomToast("未获取到图片");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropBitmap = crop(bitmap);
		mIvDisplay.setImageBitmap(mCropBitmap);
	}

	// 居中的正方形，边长超过 MAX_SIDE 时缩小
	private static Bitmap crop(Bitmap bitmap) {
		// Example: 800x1200 gives side 800 and offset (0, 200), then a scale to 640x640. A 500x300
		// picture gives a 300x300 square at (100, 0) and is left unscaled.
		int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
		return side > MAX_SIDE ? Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true) : square;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagefactory_btn_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.imagefactory_btn_right:
			// A random UUID name keeps each saved crop from overwriting an earlier one. The folder
			// is created first because FileOutputStream does not create missing parents.
			String path = CONSTANTS.TEMP_FOLDER_PATH + UUID.randomUUID().toString() + ".jpg";
			FileUtils.createDirFile(CONSTANTS.TEMP_FOLDER_PATH);
			try {
				OutputStream out = new FileOutputStream(path);
				mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				showCustomToast("图片保存失败");
				// On a write failure the screen stays open, so the user can confirm again or
				// cancel.
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("path", path));
			finish();
			break;
		}
	}
}
