/*
 * Base for activities. onCreate obtains the application object, a network helper and a loading
 * dialog, so subclasses must call super.onCreate before using them. The static httpRequest
 * performs a blocking GET or form POST and returns the body or null. httpRequesterr turns a null
 * or empty result into a network-error toast and closes the loading dialog.
 */
package com.zennetra.meiliao.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.dialog.FlippingLoadingDialog;
import com.zennetra.meiliao.util.NetWorkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 所有界面的基类：应用对象、网络状态、网络请求、提示与加载框
 */
public class BaseActivity extends Activity {

	protected BaseApplication mApplication;
	protected NetWorkUtils mNetWorkUtils;
	protected FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mNetWorkUtils = new NetWorkUtils(this);
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
	}

	/**
	 * GET请求，即 httpRequest(url, null)
	 */
	public static String httpRequest(String url) {
		return httpRequest(url, null);
	}

	/**
	 * 请求并返回内容：body为null时GET，否则把body（已编码的表单）POST到url；网络错误或非200时返回null
	 */
	public static String httpRequest(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s per read; a timeout throws and ends in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setDoOutput(true);
				// The body must already be URL-encoded; it is sent as UTF-8 bytes.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 gives null, the same as a network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The body is collected in 4 KB chunks and decoded once at the end, so multi-byte
			// UTF-8 characters split across chunks stay intact.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns.
				conn.disconnect();
			}
		}
	}

	/**
	 * 请求结果是否可用；不可用时关闭加载框并提示网络错误
	 */
	protected boolean httpRequesterr(Object result) {
		// An empty string counts as a failure, just as null does.
		if (result == null || result.toString().length() == 0) {
			dismissLoadingDialog();
			showCustomToast(R.string.str_network);
			return false;
		}
		return true;
	}

	protected void showCustomToast(int resId) {
		showCustomToast(getString(resId));
	}

	protected void showCustomToast(String text) {
		View toastRoot = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	protected void showLoadingDialog(String text) {
		// null keeps the dialog's current text.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
