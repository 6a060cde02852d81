/*
 * Shows a payment page in a WebView below a back button. The URL comes from the "link" extra, and
 * the "type" extra is appended as an item parameter when present.
 */
package com.zennetra.meiliao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;

/**
 * 支付页面：在WebView中打开支付方式的链接(extra "link")，并带上套餐(extra "type")
 */
public class PayInfoActivity extends BaseActivity implements View.OnClickListener {
	private Button bakButton;
	private TextView bt_title;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseweb);
		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		bt_title = (TextView) findViewById(R.id.bt_title);
		bt_title.setText("支付");
		mWebView = (WebView) findViewById(R.id.baseweb_webview);
		// 页面内的跳转留在本WebView中
		mWebView.setWebViewClient(new WebViewClient());
		String link = getIntent().getStringExtra("link");
		String type = getIntent().getStringExtra("type");
		if (type != null) {
			// Uses & when the link already has a query, otherwise ?; for example, "pay.php?a=1"
			// with type "3" becomes "pay.php?a=1&item=3".
			link += (link.contains("?") ? "&" : "?") + "item=" + type;
		}
		mWebView.loadUrl(link);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bak:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
