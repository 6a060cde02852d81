/*
 * Loads the purchasable items from the server when the screen opens and writes each item's
 * quantity and price into one of six rows, making that row visible. Tapping a row opens
 * PayActivity with the row's id as the "type" extra. The back button closes the screen. onCreate
 * builds the request URL and starts userGTask. Its doInBackground fetches the URL through
 * httpRequest, and its onPostExecute parses the reply on the UI thread. The reply holds a boolean
 * "status" and either a "data" array of objects with "id", "num" and "price", or an "error"
 * string.
 */
package com.zennetra.meiliao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaytopActivity extends BaseActivity implements View.OnClickListener {
	private Button bakButton;

	private TextView tv_pay1;
	private TextView tv_pay2;
	private TextView tv_pay3;
	private TextView tv_pay4;
	private TextView tv_pay5;
	private TextView tv_pay6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paytop);
		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		tv_pay1 = (TextView) findViewById(R.id.tv_pay1);
		tv_pay2 = (TextView) findViewById(R.id.tv_pay2);
		tv_pay3 = (TextView) findViewById(R.id.tv_pay3);
		tv_pay4 = (TextView) findViewById(R.id.tv_pay4);
		tv_pay5 = (TextView) findViewById(R.id.tv_pay5);
		tv_pay6 = (TextView) findViewById(R.id.tv_pay6);
		tv_pay1.setOnClickListener(this);
		tv_pay2.setOnClickListener(this);
		tv_pay3.setOnClickListener(this);
		tv_pay4.setOnClickListener(this);
		tv_pay5.setOnClickListener(this);
		tv_pay6.setOnClickListener(this);
		// 调用获取计费点接口
		userGTask GTask = new userGTask();
		StringBuilder url = new StringBuilder(
				getString(R.string.str_gethttp_url));
		// The query carries the app hash and uid from mApplication; deviceType is always sent as
		// 0.
		url.append("adr/pay.php?ac=getPayItem&type=" + mApplication.AppHash
				+ "&uid=" + mApplication.AppUid + "&deviceType=0");
		GTask.execute(url.toString());
	}

	@Override
	public void onClick(View v) {
		// Rows v1 to v6 put the same ids that onPostExecute matches against, so PayActivity
		// receives the id of the item whose price the row shows.
		Intent intent = new Intent(PaytopActivity.this, PayActivity.class);
		switch (v.getId()) {
		case R.id.bt_bak:
			finish();
			break;
		case R.id.tv_pay1:
			intent.putExtra("type", "v1");
			startActivity(intent);
			break;
		case R.id.tv_pay2:
			intent.putExtra("type", "v2");
			startActivity(intent);
			break;
		case R.id.tv_pay3:
			intent.putExtra("type", "v3");
			startActivity(intent);
			break;
		case R.id.tv_pay4:
			intent.putExtra("type", "v4");
			startActivity(intent);
			break;
		case R.id.tv_pay5:
			intent.putExtra("type", "v5");
			startActivity(intent);
			break;
		case R.id.tv_pay6:
			intent.putExtra("type", "v6");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Takes the URL as its first parameter and passes that parameter's toString() to httpRequest;
	 * the fetched string becomes the result handed to onPostExecute.
	 */
	class userGTask extends AsyncTask<Object, Object, Object> {
		public userGTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			String strResult = httpRequest(params[0].toString());
			return strResult;
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			String json = result.toString();
			JSONObject jsonObject = null;
			// The reply is parsed only when httpRequesterr accepts it. For example,
			// {"status":true,"data":[{"id":"v2","num":"10","price":"6"}]} fills and shows only
			// tv_pay2, with 10 and ￥6 in its text, and leaves the other rows untouched.
			if (httpRequesterr(result)) {
				try {
					jsonObject = new JSONObject(result.toString());
					if (jsonObject.getBoolean(("status"))) {
						JSONObject mJSONObject;
						mJSONObject = new JSONObject(json);
						JSONArray mjJsonArray = mJSONObject.getJSONArray("data");
						// An empty "data" array shows a toast and changes no row.
						if (mjJsonArray.length() > 0) {
							for (int i = 0; i < mjJsonArray.length(); i++) {
								JSONObject obj = mjJsonArray.getJSONObject(i);
								String id = obj.getString("id").toString();
								String num = obj.getString("num").toString();
								String price = obj.getString("price")
										.toString();
								// Ids other than v1 to v6 match no branch and are skipped. If an
								// id appears twice, the later entry's text replaces the earlier
								// one. num and price are inserted exactly as the server sent them.
								if (id.equals("v1")) {
									// Html.fromHtml turns the run of &nbsp; entities into
									// non-breaking spaces. String concatenation converts the
									// result to plain text, which keeps the gap between quantity
									// and price.
									tv_pay1.setText("购买"
											+ num
											+ "朵玫瑰 "
											+ Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
											+ "￥" + price);
									tv_pay1.setVisibility(View.VISIBLE);
								}
								if (id.equals("v2")) {
									tv_pay2.setText("购买"
											+ num
											+ "朵玫瑰 "
											+ Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
											+ "￥" + price);
									tv_pay2.setVisibility(View.VISIBLE);
								}
								if (id.equals("v3")) {
									tv_pay3.setText("购买"
											+ num
											+ "朵玫瑰 "
											+ Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
											+ "￥" + price);
									tv_pay3.setVisibility(View.VISIBLE);
								}
								if (id.equals("v4")) {
									tv_pay4.setText("购买"
											+ num
											+ "朵玫瑰"
											+ Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
											+ "￥" + price);
									tv_pay4.setVisibility(View.VISIBLE);
								}
								if (id.equals("v5")) {
									tv_pay5.setText("购买"
											+ num
											+ "朵玫瑰 "
											+ Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
											+ "￥" + price);
									tv_pay5.setVisibility(View.VISIBLE);
								}
								if (id.equals("v6")) {
									tv_pay6.setText("购买"
											+ num
											+ "朵玫瑰 "
											+ Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
											+ "￥" + price);
									tv_pay6.setVisibility(View.VISIBLE);
								}
							}
						} else {
							showCustomToast("当前没有记录");
						}
					} else {
						// When "status" is false, the server's "error" string is shown instead.
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					// A JSONException, such as a missing key or a non-JSON body, is only printed.
					// Rows already filled before the failing entry stay filled.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The StatService calls are paired: onResume here and onPause below, so each visible
		// period of this screen is reported.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
