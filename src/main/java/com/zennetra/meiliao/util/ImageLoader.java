package com.zennetra.meiliao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zennetra.meiliao.android.CONSTANTS;
import com.zennetra.meiliao.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by url into ImageViews: memory cache, then file cache under CONSTANTS.IMGCACH_FOLDER_PATH,
 * then the network on a small thread pool. The caches are static because the adapters make a
 * new ImageLoader for every row.
 */
public class ImageLoader {

	// about 1/8 of the heap, counted in bytes
	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// which url each ImageView wants now (rows are recycled)
	private static final Map<ImageView, String> sImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	private File mCacheDir;
	private Handler mHandler;

	public ImageLoader(Context context) {
		mCacheDir = new File(CONSTANTS.IMGCACH_FOLDER_PATH);
		mCacheDir.mkdirs();
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Same as a profile/grid picture of unknown sex (Me passes 0, 0 for its thumbnails).
	 */
	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, 0, 0);
	}

	/**
	 * sex 1 shows R.drawable.man while loading or on failure, any other R.drawable.woman.
	 * kind is the caller's size class (2 list rows, 0 profile/grid, 3 call screen); it only
	 * picks the decode sample size.
	 */
	public void DisplayImage(String url, ImageView imageView, int sex, int kind) {
		int placeholder = sex == 1 ? R.drawable.man : R.drawable.woman;
		if (url == null || url.trim().length() == 0) {
			sImageViews.remove(imageView);
			imageView.setImageResource(placeholder);
			return;
		}
		int sampleSize = kind == 2 ? 2 : 1;
		String key = sampleSize + "|" + url;
		sImageViews.put(imageView, url);
		Bitmap bitmap = sMemoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		sExecutor.submit(new PhotoLoader(url, key, imageView, placeholder, sampleSize));
	}

	private boolean wanted(ImageView imageView, String url) {
		return url.equals(sImageViews.get(imageView));
	}

	private class PhotoLoader implements Runnable {
		private String url, key;
		private ImageView imageView;
		private int placeholder, sampleSize;

		PhotoLoader(String url, String key, ImageView imageView, int placeholder, int sampleSize) {
			this.url = url;
			this.key = key;
			this.imageView = imageView;
			this.placeholder = placeholder;
			this.sampleSize = sampleSize;
		}

		@Override
		public void run() {
			if (!wanted(imageView, url)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url, sampleSize);
			if (bitmap != null) {
				sMemoryCache.put(key, bitmap);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!wanted(imageView, url)) {
						return;
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(placeholder);
					}
				}
			});
		}
	}

	// file cache first, else download into it; null on any failure
	private Bitmap getBitmap(String url, int sampleSize) {
		File file = new File(mCacheDir, TextUtils.getMD5Str(url));
		Bitmap bitmap = decodeFile(file, sampleSize);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			mCacheDir.mkdirs();
			tmp = File.createTempFile("img", ".tmp", mCacheDir);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = is.read(buf)) != -1) {
					os.write(buf, 0, n);
				}
			} finally {
				os.close();
				is.close();
			}
			if (!tmp.renameTo(file)) {
				return decodeFile(tmp, sampleSize);
			}
			return decodeFile(file, sampleSize);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (tmp != null) {
				tmp.delete();
			}
		}
	}

	private static Bitmap decodeFile(File file, int sampleSize) {
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			return BitmapFactory.decodeStream(is, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
