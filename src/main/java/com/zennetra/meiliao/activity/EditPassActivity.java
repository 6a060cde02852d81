/*
 * Lets the user change the account password by sending the old and new passwords to the server.
 * Each password has a label TextView and an EditText sharing one spot; tapping a label shows its
 * field for typing and folds the other field back into its label. The submit button folds both,
 * checks lengths and the network, then starts ChangePassTask. That task posts the form behind a
 * loading dialog and, on a true status, stores the new password locally through
 * DbDataOperation.updateCall and closes the screen.
 */
package com.zennetra.meiliao.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.NetWorkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPassActivity extends BaseActivity implements View.OnClickListener
{
	
	private EditText et_opass;
	private EditText et_npass;
	private Button sendButton;
	private Button bakButton;
	private TextView tv_opass;
	private TextView tv_npass;
	private ContentResolver resolver;
	private boolean isOpen;
	private InputMethodManager inputManager;
	private String mhash = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpass);
		// Keeps the keyboard hidden on entry; it opens only when a label is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		resolver=getContentResolver();
		bakButton=(Button) findViewById(R.id.bt_edit_bak);
		bakButton.setOnClickListener(this);
		tv_opass=(TextView) findViewById(R.id.edit_tv_opass);
		tv_opass.setOnClickListener(this);
		et_opass=(EditText) findViewById(R.id.edit_et_opass);
		et_opass.setOnClickListener(this);
		tv_npass=(TextView) findViewById(R.id.edit_tv_npass);
		tv_npass.setOnClickListener(this);
		et_npass=(EditText) findViewById(R.id.edit_et_npass);
		et_npass.setOnClickListener(this);
		sendButton=(Button) findViewById(R.id.bt_edit);
		sendButton.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_edit_bak:
			finish();
			break;
		// Swaps the label for its EditText, focuses it and opens the keyboard, and collapses the
		// other field so only one EditText is visible at a time.
		case R.id.edit_tv_opass:
			tv_opass.setVisibility(View.GONE);
			et_opass.setVisibility(View.VISIBLE);
			et_opass.setFocusable(true);
			et_opass.setFocusableInTouchMode(true);  
			et_opass.requestFocus();  
			inputManager = (InputMethodManager) et_opass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.showSoftInput(et_opass, 0); 
			isOpen=inputManager.isActive();
			// The collapsed label shows the typed text after a prefix, or a prompt if nothing was
			// typed.
			if(et_npass.getText().length()>0)
			{
				tv_npass.setText("新密码："+et_npass.getText().toString());
				et_npass.setVisibility(View.GONE);
				tv_npass.setVisibility(View.VISIBLE);
			}else {
				tv_npass.setText("点这里输入新密码");
				et_npass.setVisibility(View.GONE);
				tv_npass.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.edit_tv_npass:
			tv_npass.setVisibility(View.GONE);
			et_npass.setVisibility(View.VISIBLE);
			et_npass.setFocusable(true);
			et_npass.setFocusableInTouchMode(true);  
			et_npass.requestFocus();  
			inputManager = (InputMethodManager) et_npass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputManager.showSoftInput(et_npass, 0); 
			isOpen=inputManager.isActive();
			if(et_opass.getText().length()>0)
			{
				tv_opass.setText("原密码："+et_opass.getText().toString());
				et_opass.setVisibility(View.GONE);
				tv_opass.setVisibility(View.VISIBLE);
			}else {
				tv_opass.setText("点这里输入原始密码");
				et_opass.setVisibility(View.GONE);
				tv_opass.setVisibility(View.VISIBLE);
			}
			break;
		// Both fields are collapsed before validation, so the labels show what will be sent.
		case R.id.bt_edit:
			if(et_opass.getText().length()>0)
			{
				tv_opass.setText("原密码："+et_opass.getText().toString());
				et_opass.setVisibility(View.GONE);
				tv_opass.setVisibility(View.VISIBLE);
			}else {
				tv_opass.setText("点这里输入原始密码");
				et_opass.setVisibility(View.GONE);
				tv_opass.setVisibility(View.VISIBLE);
			}
			if(et_npass.getText().length()>0)
			{
				tv_npass.setText("新密码："+et_npass.getText().toString());
				et_npass.setVisibility(View.GONE);
				tv_npass.setVisibility(View.VISIBLE);
			}else {
				tv_npass.setText("点这里输入新密码");
				et_npass.setVisibility(View.GONE);
				tv_npass.setVisibility(View.VISIBLE);
			}
			// Lengths under 6 are rejected, so 6 characters pass: "12345" shows this toast, while
			// "123456" moves on to the new-password check.
			if (et_opass.getText().length() < 6) 
			{
				showCustomToast("密码长度需大于6位");
			}
			else if (et_npass.getText().length() < 6) 
			{
				showCustomToast("新密码长度需大于6位");
			}
			else if(mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.NONE)
			{
				showCustomToast(R.string.str_network);
				break;
			}
			else
			{
				ChangePassTask PTask = new ChangePassTask(); 
				// 原密码和新密码放在POST内容里，不进网址
				String url = getString(R.string.str_gethttp_url)+"adr/user.php?ac=changePass&type="+mApplication.AppHash+"&uid="+mApplication.AppUid;
				try {
					// URLEncoder form-encodes each password so characters like & or = cannot split
					// the body; an old password "ab c&1" becomes pwd=ab+c%261.
					PTask.execute(url, "pwd="+URLEncoder.encode(et_opass.getText().toString(), "UTF-8")+"&pass="+URLEncoder.encode(et_npass.getText().toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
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
	class ChangePassTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the URL and params[1] the form body, in the order the submit click
			// passes them.
			return httpRequest(params[0].toString(), params[1].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Only when httpRequesterr accepts the raw response is the dialog dismissed and the
			// JSON read.
			if(httpRequesterr(result))
			{
				try {
					dismissLoadingDialog();
					JSONObject jsonObject = new JSONObject(result.toString());
					if (jsonObject.getBoolean("status")) {
						showCustomToast("修改成功");
						// The new password is read again from the EditText, which still holds what
						// was sent. The three numeric slots get 99, the same value CallSetActivity
						// passes for settings it leaves alone.
						DbDataOperation.updateCall(resolver, 1, null, et_npass.getText().toString(), 99, 99, 99);
						finish();
					}else {
						// On a false status, the server's error text is shown and the screen stays
						// open for another try.
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast("数据解析有误");
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("请稍后,正在提交...");
		}
	}
}
