/*
 * A Dialog subclass that adds nothing beyond the single-context constructor.
 */
package com.zennetra.meiliao.android;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}
}
