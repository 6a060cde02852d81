/*
 * Base for tab fragments: BaseActivity's blocking HTTP GET, a null-or-empty result check, and the
 * same centred custom toast.
 */
package com.zennetra.meiliao.android;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.meiliao.R;

/**
 * 所有标签页的基类：网络请求与提示
 */
public class BaseFragment extends Fragment {

	protected String httpRequest(String url) {
		// Blocks the calling thread until a response or timeout.
		return BaseActivity.httpRequest(url);
	}

	/**
	 * 请求结果是否可用；不可用时提示网络错误
	 */
	protected boolean httpRequesterr(Object result) {
		if (result == null || result.toString().length() == 0) {
			// A detached fragment has no activity, so no toast is shown, but the result still
			// counts as failed.
			if (getActivity() != null) {
				showCustomToast(getActivity().getString(R.string.str_network));
			}
			return false;
		}
		return true;
	}

	protected void showCustomToast(String text) {
		View toastRoot = LayoutInflater.from(getActivity()).inflate(R.layout.common_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}
}
