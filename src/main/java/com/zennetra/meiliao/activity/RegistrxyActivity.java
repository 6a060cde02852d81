/*
 * Fetches the registration agreement from the server when the screen opens and shows it in exprtv.
 * userGTask fetches the page in the background, and its onPostExecute renders the whole response
 * body as HTML. The back button closes the screen.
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

public class RegistrxyActivity extends BaseActivity implements View.OnClickListener {
	private Button bakButton;
	private TextView exprtv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrxy);
		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		exprtv = (TextView) findViewById(R.id.tv_expr1);

		userGTask GTask = new userGTask();
		StringBuilder url = new StringBuilder(
				getString(R.string.str_gethttp_url));
		// Unlike the other requests, this one carries no app hash or uid.
		url.append("adr/user.php?ac=getProtocol");
		GTask.execute(url.toString());

	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService reporting is paired with the onPause call below.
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
	
	class userGTask extends AsyncTask<Object, Object, Object> {
		public userGTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				// The response is used as HTML markup, not parsed as JSON; Html.fromHtml turns its
				// tags into styled text for the TextView.
				exprtv.setText(Html.fromHtml(result.toString()));
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
}
