/*
 * Collects feedback text and sends it to the server as a URL-encoded query parameter, through
 * SetqueTask. A successful reply clears the field and thanks the user. A server-side failure shows
 * the server's "error" message, and a reply that cannot be parsed shows a generic message. Empty
 * text is rejected with a toast, and no request is sent.
 */
package com.zennetra.meiliao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {
	private Button bakButton;
	private Button questionButton;
	private EditText ques;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		questionButton = (Button) findViewById(R.id.questionsub);
		questionButton.setOnClickListener(this);
		ques = (EditText)findViewById(R.id.question);
		// Tapping the field clears its hint (see case R.id.question).
		ques.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bak:
			finish();
			break;
		case R.id.question:
			ques.setHint("");
			break;
			case R.id.questionsub:
				String  content = ques.getText().toString();
				// Only the length is checked, so text made only of spaces still gets sent.
				if (content.length() > 0) {
					SetqueTask STask = new SetqueTask();
					StringBuilder url = new StringBuilder(
							getString(R.string.str_gethttp_url));
					url.append("adr/user.php?ac=feedback&type=" + mApplication.AppHash + "&uid="
							+ mApplication.AppUid + "&content="
							+ URLEncoder.encode(content));
					// Each tap with non-empty text starts a separate request.
					STask.execute(url.toString());
				}else {
					showCustomToast("请填写您的建议");
				}
				break;
		default:
			break;
		}
	}
	
	class SetqueTask extends AsyncTask<Object, Object, Object> {
		public SetqueTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			JSONObject jsonObject = null;
			// The reply is parsed only when httpRequesterr accepts it.
			if (httpRequesterr(result)) {
				try {
					jsonObject = new JSONObject(result.toString());

					if (jsonObject.getBoolean(("status"))) {
						showCustomToast("提交成功，感谢你的建议");
						// The text is cleared only on success, so after a failure it stays in
						// place to be sent again.
						ques.setText("");
					} else {
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON, or lacks "status", leads to the generic
					// server-error toast.
					showCustomToast("服务器错误,请稍后再试");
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
		// StatService reporting is paired with the onPause call below.
		StatService.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
