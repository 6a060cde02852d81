/*
 * Loads the current user's cash-withdrawal records from the server and shows them in a list.
 * onCreate builds the request URL from a string resource plus mApplication's AppHash and AppUid,
 * then starts GetCashListTask. The task fetches in the background through the inherited
 * httpRequest and parses the reply on the UI thread. It refills the shared
 * mApplication.mWithdrawMoneyLogpeople list and binds a new WithdrawMoneyLogAdapter to it. The
 * back button finishes the screen, and onResume and onPause forward to the StatService analytics
 * calls.
 */
package com.zennetra.meiliao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.adapter.WithdrawMoneyLogAdapter;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.entity.WithdrawMoneyLogListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawMoneyLogActivity extends BaseActivity implements
		View.OnClickListener {
	private Button bakButton;
	private ListView mListView;
	private WithdrawMoneyLogAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawmoneylog);
		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.xListView);
		GetCashListTask GTask = new GetCashListTask();
		String url = getString(R.string.str_gethttp_url) + "adr/pay.php?ac=cashList&type="
				+ mApplication.AppHash + "&uid=" + mApplication.AppUid;
		GTask.execute(url);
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

	/**
	 * Expects exactly one parameter, the full request URL, and hands the raw response to
	 * onPostExecute.
	 */
	class GetCashListTask extends AsyncTask<Object, Object, Object> {

		public GetCashListTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			String json = result.toString();
			// The reply is parsed only when httpRequesterr accepts the raw result; otherwise the
			// list is left as it was.
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					if (jsonObject.getBoolean("status") == true) {
						JSONArray array = new JSONObject(json).getJSONArray("data");
						// Clearing before the loop keeps repeated loads from stacking duplicates.
						// Because the list lives on mApplication, anything else holding it sees
						// the change.
						mApplication.mWithdrawMoneyLogpeople.clear();
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								// Each record takes dateline, amount and status as strings. A
								// missing key throws JSONException, which ends the loop with a
								// partly filled list and no adapter bound.
								WithdrawMoneyLogListEntity record = new WithdrawMoneyLogListEntity(item.getString("dateline").toString(), item.getString("amount").toString(), item.getString("status").toString());
								mApplication.mWithdrawMoneyLogpeople.add(record);
							}
							mAdapter = new WithdrawMoneyLogAdapter(mApplication, WithdrawMoneyLogActivity.this, mApplication.mWithdrawMoneyLogpeople);
							mListView.setAdapter(mAdapter);
						}else {
							// With an empty data array, the shared list has already been emptied
							// but no new adapter is set; only the toast appears.
							showCustomToast("当前没有记录");
						}
					}else {
						// When status is false, the server's error text is shown instead.
						showCustomToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					// Malformed JSON is only logged, so the user gets no message.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
}
