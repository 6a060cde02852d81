/*
 * Checks for a newer app build and installs it in asynchronous steps. CheckTask fetches the
 * version JSON and compares its versionCode with the installed one. showNoticeDialog then asks the
 * user, and showDownloadDialog starts DownloadTask, whose progress fills the bar and whose file
 * goes to installApk. mProgress, mDownloadDialog and mDownloadTask are all set in
 * showDownloadDialog and read by the task callbacks, so that method must run before the task
 * starts. mMode only decides whether the check's up-to-date and failure toasts appear.
 */
package com.zennetra.meiliao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the newest version (misc.php?ac=getVersion); when it is newer than this
 * app, offers to download meiliao.apk with a progress dialog and hands it to the system installer.
 * mode 0 = manual check (also says "up to date" / "failed"), mode 1 = silent check after login.
 */
public class UpdateManager {

	private Context mContext;
	private int mMode;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private DownloadTask mDownloadTask;

	public UpdateManager(Context context, int mode) {
		this.mContext = context;
		this.mMode = mode;
	}

	public void checkUpdate(String uid, String hash) {
		// uid and hash are appended as they are, without URL encoding.
		String url = mContext.getString(R.string.str_gethttp_url)
				+ "adr/misc.php?ac=getVersion&type=" + hash + "&uid=" + uid;
		new CheckTask().execute(url);
	}

	private int getVersionCode() {
		try {
			// A missing package gives 0, so any server versionCode above 0 then counts as newer.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	private boolean canShowDialog() {
		// Any non-Activity context passes. A finishing Activity fails the check, so no notice
		// dialog is attached to a closing window.
		return !(mContext instanceof Activity) || !((Activity) mContext).isFinishing();
	}

	private void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	class CheckTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// httpRequest runs on the background thread; its answer is parsed only in
			// onPostExecute, on the main thread.
			return BaseActivity.httpRequest((String) params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Every failure lands in the one catch: no answer, bad JSON, a false status or a
			// missing field. In mode 1 that catch stays silent.
			try {
				if (result == null) {
					throw new IOException("no answer");
				}
				JSONObject json = new JSONObject(result.toString());
				if (!json.getBoolean("status")) {
					throw new IOException(json.optString("error"));
				}
				JSONObject data = json.getJSONObject("data");
				int versionCode = data.getInt("versionCode");
				// Example: a server versionCode of 12 against an installed 11 shows the notice. A
				// value of 11 or lower only toasts, and only in mode 0.
				if (versionCode > getVersionCode()) {
					showNoticeDialog(data.getString("versionName"), data.getString("url"));
				} else if (mMode == 0) {
					showToast("已经是最新版本");
				}
			} catch (Exception e) {
				if (mMode == 0) {
					showToast("检查更新失败");
				}
			}
		}
	}

	private void showNoticeDialog(String versionName, final String apkUrl) {
		if (!canShowDialog()) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setMessage("发现新版本 " + versionName)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(apkUrl);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void showDownloadDialog(String apkUrl) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgress.setMax(100);
		// A new task is made for each download, since an AsyncTask can be executed only once.
		mDownloadTask = new DownloadTask();
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setCancelable(false)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the
						// dialog is dismissed here. cancel(false) does not interrupt a blocking
						// read; the loop sees isCancelled() before its next read.
						mDownloadTask.cancel(false);
					}
				})
				.create();
		mDownloadDialog.show();
		mDownloadTask.execute(apkUrl);
	}

	/**
	 * Downloads the apk to getExternalFilesDir(null) (or getCacheDir) as meiliao.apk; result is
	 * the file, or null on failure / cancel.
	 */
	class DownloadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			File dir = mContext.getExternalFilesDir(null);
			// getExternalFilesDir returns null when shared storage is unavailable, so the app's
			// cache folder is used instead.
			if (dir == null) {
				dir = mContext.getCacheDir();
			}
			dir.mkdirs();
			File apk = new File(dir, "meiliao.apk");
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL((String) params[0]).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// This is -1 when the server sends no length; then no progress is published and
				// the bar stays at 0.
				long length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(apk);
				long count = 0;
				try {
					byte[] buf = new byte[8192];
					int n;
					while (!isCancelled() && (n = is.read(buf)) != -1) {
						os.write(buf, 0, n);
						count += n;
						if (length > 0) {
							// Example: 3,000,000 of 6,000,000 bytes publishes 50. count*100 is a
							// long, so large files do not overflow.
							publishProgress((int) (count * 100 / length));
						}
					}
				} finally {
					os.close();
					is.close();
				}
				// A cancel ends the loop early and leaves a partial file, which is deleted.
				if (isCancelled()) {
					apk.delete();
					return null;
				}
				return apk;
			} catch (IOException e) {
				// A partial file from a failed read is removed, so a broken apk from this path is
				// not handed to the installer.
				apk.delete();
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			mProgress.setProgress((Integer) values[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result here means a non-200 response or an IOException, and this toast shows
			// in either mode.
			mDownloadDialog.dismiss();
			if (result == null) {
				showToast("下载失败");
				return;
			}
			installApk((File) result);
		}
	}

	// 交给系统安装器
	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			// Any exception while starting the installer ends in this toast instead of a crash.
			showToast("无法打开安装程序");
		}
	}
}
