/*
 * Lets the user switch a privacy setting on (1) or off (0). The current value lives in
 * mApplication.AppPrivacy: onCreate highlights the matching button, and each yes/no tap updates
 * that value and the highlight at once. SetStateTask then sends setPrivacy with AppHash, AppUid
 * and the new state. The local value changes before the server answers and stays changed whatever
 * the reply; the outcome only appears as a toast.
 */
package com.zennetra.meiliao.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *设置
 */
public class HideActivity extends BaseActivity implements View.OnClickListener {
	private Button  bakButton,yesButton,noButton;
	/**
	 * The last chosen value, 1 or 0, sent as the stat parameter.
	 */
	private int state ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hide);
		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		yesButton = (Button) findViewById(R.id.bt_yes);
		yesButton.setOnClickListener(this);
		noButton = (Button) findViewById(R.id.bt_no);
		noButton.setOnClickListener(this);
		
		// Any value other than 1 highlights the no button.
		if(mApplication.AppPrivacy == 1){
		yesButton.setTextColor(Color.parseColor("#FFECD41E"));
		noButton.setTextColor(Color.parseColor("#FFffffff"));
		}else{
		noButton.setTextColor(Color.parseColor("#FFECD41E"));
		yesButton.setTextColor(Color.parseColor("#FFffffff"));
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bak:// 返回
			this.finish();
			break;

		case R.id.bt_yes: 
			state = 1;
			// Updated before the request is sent, so other screens see the new value even if the
			// server rejects it.
			mApplication.AppPrivacy = 1;
			yesButton.setTextColor(Color.parseColor("#FFECD41E"));
			noButton.setTextColor(Color.parseColor("#FFffffff"));
			SetStateTask STask = new SetStateTask();
			StringBuffer Sbuffer = new StringBuffer();
			Sbuffer.append(getString(R.string.str_gethttp_url))
					.append("adr/user.php?").append("ac=setPrivacy")
					.append("&type=").append(mApplication.AppHash)
					.append("&uid=").append(mApplication.AppUid)
					.append("&stat=").append(state);
			STask.execute(Sbuffer.toString());
			break;

		
		case R.id.bt_no: 
			state = 0;
			// Mirror of the yes case, with 0 as both the stored value and the stat parameter.
			mApplication.AppPrivacy = 0;
			noButton.setTextColor(Color.parseColor("#FFECD41E"));
			yesButton.setTextColor(Color.parseColor("#FFffffff"));
			SetStateTask STask1 = new SetStateTask();
			StringBuffer Sbuffer1 = new StringBuffer();
			Sbuffer1.append(getString(R.string.str_gethttp_url))
					.append("adr/user.php?").append("ac=setPrivacy")
					.append("&type=").append(mApplication.AppHash)
					.append("&uid=").append(mApplication.AppUid)
					.append("&stat=").append(state);
			STask1.execute(Sbuffer1.toString());
			break;

		default:
			break;
		}
	}

	class SetStateTask extends AsyncTask<Object, Object, Object> {
		public SetStateTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
 
			// A result that httpRequesterr rejects ends here without a success or error toast from
			// this method.
			if (!httpRequesterr(result)) {
				return;
			}
			try {
				JSONObject jsonobject = new JSONObject(result.toString());
				// A true status shows success; otherwise the server's error text is shown. A reply
				// without status or error falls into the JSONException branch and is only printed.
				if (jsonobject.getBoolean("status")) {					
					showCustomToast("提交成功");					
				}else{
					showCustomToast(jsonobject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}


	

}
