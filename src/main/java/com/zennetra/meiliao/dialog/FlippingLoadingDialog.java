/*
 * Modal loading dialog with no title bar that shows one line of text; the constructor inflates the
 * layout and sets the first text, and setText can replace it while the dialog is showing.
 */
package com.zennetra.meiliao.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseDialog;

/**
 * 加载等待弹窗, 显示一行提示文字。
 */
public class FlippingLoadingDialog extends BaseDialog {

	private TextView mHtvText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_flipping_loading_diloag);
		mHtvText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		setText(text);
	}

	/**
	 * Works only after the constructor has found mHtvText.
	 */
	public void setText(String text) {
		mHtvText.setText(text);
	}
}
