/*
 * Shows the exprRule and goldRule texts fetched from the server. onCreate starts ExprRuleTask with
 * the misc endpoint URL. When the reply has a true status, the two strings in its data object are
 * rendered as HTML into the two TextViews. A false status leaves the views as laid out, and JSON
 * that cannot be read shows an error toast.
 */
package com.zennetra.meiliao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExprActivity extends BaseActivity implements View.OnClickListener
{
	private Button bakButton;
	private TextView exprtv;
	private TextView goldtv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_expr);
		bakButton=(Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		exprtv=(TextView) findViewById(R.id.tv_expr1);
		goldtv=(TextView) findViewById(R.id.tv_expr2);
		ExprRuleTask GTask = new ExprRuleTask(); 
		String url = getString(R.string.str_gethttp_url)+"adr/misc.php?ac=exprRule";
		// The request runs once per onCreate, so a recreated activity fetches the rules again.
		GTask.execute(url);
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
	class ExprRuleTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(httpRequesterr(result))
			{
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					if (jsonObject.getBoolean("status")) {
						// The result is parsed a second time to reach data. Both strings must be
						// present, or getString throws JSONException and the toast below appears.
						JSONObject mjsonObject = new JSONObject(result.toString()).getJSONObject("data");
						exprtv.setText(Html.fromHtml(mjsonObject.getString("exprRule")));
						goldtv.setText(Html.fromHtml(mjsonObject.getString("goldRule")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast("服务器错误,请稍后再试");
				}
			}
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
}
