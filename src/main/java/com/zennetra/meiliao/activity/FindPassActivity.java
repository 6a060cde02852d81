/*
 * Drives a password-recovery screen where the user enters a phone number, a four-digit
 * verification code and a new password. Sending a code runs two chained background tasks:
 * GetKeyTask fetches a value for the phone number and stores a transformed form in mhash, then
 * starts GetVerifyTask, whose success starts the Handler's once-per-second resend countdown.
 * Submitting checks all three fields locally, then FindPassTask posts the new password in the
 * request body; when the server reports success, the password is written to the local database and
 * the login screen opens. Each field is a label/editor pair, and only one editor is open at a
 * time; tapping a label swaps it for its editor and collapses the other two back into labels. A
 * TextWatcher shows the send-code button only while the typed number is a valid 11-digit mobile
 * number.
 */
package com.zennetra.meiliao.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import com.zennetra.meiliao.util.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码找回界面
 */
public class FindPassActivity extends BaseActivity implements View.OnClickListener {
	private Button bakButton,loginButton,findButton,sendcodeButton;// 返回、登录、找回密码、发送验证码按键
	private EditText et_phonenum, et_code,et_pass;// 电话、验证码、密码
	private TextView tv_phonenum, tv_code,tv_pass;// 电话、验证码、密码
	/**
	 * Seconds left before a code can be requested again. The handler counts it down and puts it
	 * back to 60 when it reaches 1.
	 */
	private int mReSendTime = 60;// 定时器时间
	/**
	 * Set by GetKeyTask from the server's mhash value through TextUtils.HashCodeNum, then sent as
	 * the type parameter of the sendVerifyCode request.
	 */
	private String mhash = "";// 发送验证码时使用的混合字符串

	// 窗口状态信息
	private InputMethodManager inputManager;
	private boolean isOpen;
	private ContentResolver resolver ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_findpass);
		// Keeps the keyboard hidden on entry, so it only opens when a field label is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 按键监听
		bakButton = (Button) findViewById(R.id.bt_find_bak);
		bakButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.bt_find_login);
		loginButton.setOnClickListener(this);
		tv_phonenum = (TextView) findViewById(R.id.find_tv_phonenum);
		tv_phonenum.setOnClickListener(this);
		findButton = (Button) findViewById(R.id.bt_find);
		findButton.setOnClickListener(this);
		et_phonenum = (EditText) findViewById(R.id.find_et_phonenum);
		et_phonenum.setOnClickListener(this);
		et_phonenum.addTextChangedListener(mTextWatcher);
		sendcodeButton = (Button) findViewById(R.id.bt_find_sendcode);
		sendcodeButton.setOnClickListener(this);
		tv_code = (TextView) findViewById(R.id.find_tv_code);
		tv_code.setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.find_et_code);
		et_code.setOnClickListener(this);
		tv_pass = (TextView) findViewById(R.id.find_tv_pass);
		tv_pass.setOnClickListener(this);
		et_pass = (EditText) findViewById(R.id.find_et_pass);
		et_pass.setOnClickListener(this);

		// Kept for FindPassTask, which writes the new password through DbDataOperation with this
		// resolver.
		resolver = getContentResolver();
	}

	// 手机条件
	public static boolean isMobile(String str) {
		// Matches exactly 11 digits, where the first is 1 and the second is 3 to 9. For example,
		// 13000000000 passes, 12000000000 fails on its second digit, and a 12-digit string fails
		// on length.
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}

	// 验证码条件
	public static boolean isNum(String str) {
		// Matches exactly four ASCII digits, so "0123" passes while "123", "12345" and "12a4"
		// fail.
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		p = Pattern.compile("^[0-9]{4}$"); // 验证数字
		m = p.matcher(str);
		b = m.matches();
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_find_bak:// 返回
			this.finish();
			break;

		case R.id.bt_find_sendcode:// 发送验证码
			// With no connection, a toast is shown and no request is built.
			if (mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.NONE) {
				showCustomToast(R.string.str_network);
				break;
			}
			GetKeyTask KTask = new GetKeyTask();
			StringBuffer buffer = new StringBuffer();
			// The phone number goes into the query unencoded. The TextWatcher only shows this
			// button while the text is a valid mobile number, so in practice it holds only digits.
			buffer.append(getString(R.string.str_gethttp_url))
					.append("adr/user.php?")
					.append("ac=getMhash&phoneNumber=")
					.append(et_phonenum.getText().toString());
			KTask.execute(buffer.toString());
			break;

		case R.id.find_tv_phonenum:
			// Opens the phone editor and asks for the keyboard. The two steps below then fold the
			// code and password editors back into labels, which show "prefix + value" or a prompt
			// when empty.
			tv_phonenum.setVisibility(View.GONE);
			et_phonenum.setVisibility(View.VISIBLE);
			et_phonenum.setFocusable(true);
			et_phonenum.setFocusableInTouchMode(true);
			et_phonenum.requestFocus();
			inputManager = (InputMethodManager) et_phonenum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et_phonenum, 0);
			isOpen = inputManager.isActive();

			if (et_code.getText().length() > 0) {
				tv_code.setText("验证码：" + et_code.getText().toString());
				et_code.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);			
			} else {
				tv_code.setText("点这里输入验证码");
				et_code.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);
			}
			if (et_pass.getText().length() > 0) {
				tv_pass.setText("密码：" + et_pass.getText().toString());
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);			
			} else {
				tv_pass.setText("点这里输入密码");
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.find_tv_code:
			// Same swap as the phone case, with the code editor opened and the phone and password
			// fields folded into labels.
			tv_code.setVisibility(View.GONE);
			et_code.setVisibility(View.VISIBLE);
			et_code.setFocusable(true);
			et_code.setFocusableInTouchMode(true);
			et_code.requestFocus();
			inputManager = (InputMethodManager) et_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et_code, 0);
			isOpen = inputManager.isActive();
			if (et_phonenum.getText().length() > 0) {
				tv_phonenum.setText("手机：" + et_phonenum.getText().toString());
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);			
			} else {
				tv_phonenum.setText("点这里输入手机号码");
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);
			}
			if (et_pass.getText().length() > 0) {
				tv_pass.setText("密码：" + et_pass.getText().toString());
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);			
			} else {
				tv_pass.setText("点这里输入密码");
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.find_tv_pass:
			// Same swap again, with the password editor opened and the other two fields folded.
			tv_pass.setVisibility(View.GONE);
			et_pass.setVisibility(View.VISIBLE);
			et_pass.setFocusable(true);
			et_pass.setFocusableInTouchMode(true);
			et_pass.requestFocus();
			inputManager = (InputMethodManager) et_pass.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et_pass, 0);
			isOpen = inputManager.isActive();
			if (et_phonenum.getText().length() > 0) {
				tv_phonenum.setText("手机：" + et_phonenum.getText().toString());
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);			
			} else {
				tv_phonenum.setText("点这里输入手机号码");
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);
			}
			if (et_code.getText().length() > 0) {
				tv_code.setText("验证码：" + et_code.getText().toString());
				et_code.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);			
			} else {
				tv_code.setText("点这里输入验证码");
				et_code.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);
			}
			break;


		case R.id.bt_find:// 提交找回密码请求	
			// All three fields are folded to labels first, so every label shows its current value
			// whichever check below fails.
			if (et_phonenum.getText().length() > 0) {
				tv_phonenum.setText("手机：" + et_phonenum.getText().toString());
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);			
			} else {
				tv_phonenum.setText("点这里输入手机号码");
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);
			}
			if (et_code.getText().length() > 0) {
				tv_code.setText("验证码：" + et_code.getText().toString());
				et_code.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);			
			} else {
				tv_code.setText("点这里输入验证码");
				et_code.setVisibility(View.GONE);
				tv_code.setVisibility(View.VISIBLE);
			}
			if (et_pass.getText().length() > 0) {
				tv_pass.setText("密码：" + et_pass.getText().toString());
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);			
			} else {
				tv_pass.setText("点这里输入密码");
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);
			}
			
			// The checks run in order and stop at the first failure with its own toast. A
			// 10-character phone number fails the length check, "12a4" passes the code length
			// check but fails isNum, and a 5-character password is rejected while 6 characters
			// pass.
			if(et_phonenum.getText().length()<11){
				showCustomToast("手机长度需11位");
				break;			
			}else if(!isMobile(et_phonenum.getText().toString())){
				showCustomToast("手机填写不正确");
				break;
			}else if(et_code.getText().length()<4){
				showCustomToast("验证码长度需4位");
				break;
			}else if(!isNum(et_code.getText().toString())){
				showCustomToast("验证码必须是数字");
				break;
			}else if(et_pass.getText().length()<6){
				showCustomToast("密码长度需大于6位");
				break;
			}
			// The network is checked only after local validation, so invalid input gets its
			// specific message even when offline.
			if (mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.NONE) {
				showCustomToast(R.string.str_network);
				break;
			}
			FindPassTask RTask = new FindPassTask();
			StringBuffer Rbuffer = new StringBuffer();
			// Only the code and phone number go into the URL; the password is sent as the POST
			// body built below.
			Rbuffer.append(getString(R.string.str_gethttp_url))
					.append("adr/user.php?")
					.append("ac=findpass&code=")
					.append(et_code.getText().toString())
					.append("&phoneNumber=")
					.append(et_phonenum.getText().toString());
			try {
				// 密码放在POST内容里，不进网址
				RTask.execute(Rbuffer.toString(), "pass=" + URLEncoder.encode(et_pass.getText().toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Java guarantees UTF-8 support, so this path is not expected to run; it only
				// turns the checked exception into an unchecked one.
				throw new RuntimeException(e);
			}
			break;

		case R.id.bt_find_login:// 转向登录界面
			// Opens the login screen without finishing this one, so Back returns here.
			Intent Rintent = new Intent(this, LoginActivity.class);
			startActivity(Rintent);
			break;

		default:
			break;
		}
	}
	
	
	// 点屏幕软键盘消失
		@Override
		public boolean onTouchEvent(MotionEvent event){
			// Any exception while hiding the keyboard is ignored, for example getCurrentFocus
			// returning null when nothing has focus. The touch still reaches super either way.
			try {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			return super.onTouchEvent(event);
		}

	// 重发倒计时
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mReSendTime > 1) {
				mReSendTime = mReSendTime - 1;
				sendcodeButton.setEnabled(false);
				sendcodeButton.setText("重发(" + mReSendTime + ")");
				sendcodeButton.setTextColor(Color.parseColor("#FFdddddd"));
				// The handler is created as a field of the activity, so it runs on the main
				// thread, and touching the button here is allowed.
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mReSendTime = 60;
				sendcodeButton.setEnabled(true);
				sendcodeButton.setText("重    发");
				sendcodeButton.setTextColor(Color.parseColor("#FFffffff"));
			}
		};
	};

	// 获取混合KEY值的异步任务
	class GetKeyTask extends AsyncTask<Object, Object, Object> {
		public GetKeyTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);

			// When httpRequesterr rejects the raw result, the chain stops here and no code is
			// requested.
			if (!httpRequesterr(result)) {
				return;
			}
			try {
				JSONObject jsonobject = new JSONObject(result.toString());
				String m = jsonobject.getString("mhash");
				// An empty mhash shows a server-error toast and requests no code.
				if (m.length() > 0) {
					mhash = TextUtils.HashCodeNum(m);
					GetVerifyTask VTask = new GetVerifyTask();
					StringBuffer buffer = new StringBuffer();
					buffer.append(getString(R.string.str_gethttp_url))
							.append("adr/user.php?")
							.append("ac=sendVerifyCode&type=")
							.append(mhash)
							.append("&phoneNumber=")
							.append(et_phonenum.getText().toString().trim());
					VTask.execute(buffer.toString());
				} else {
					showCustomToast("服务器错误");
				}

			} catch (JSONException e) {
				// A malformed reply is only printed; the user sees no message.
				e.printStackTrace();
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 获取验证码的异步任务
	class GetVerifyTask extends AsyncTask<Object, Object, Object> {
		public GetVerifyTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (!httpRequesterr(result)) {
				return;
			}
			try {
				JSONObject jsonobject = new JSONObject(result.toString());
				if (jsonobject.getBoolean("status")) {
					// Shows 59 right away; the first handler message also sets 59, so the label
					// does not jump. The smaller text size set next stays after the countdown
					// ends.
					sendcodeButton.setText("重发(59)");
					sendcodeButton.setEnabled(false);
					sendcodeButton.setTextSize(14);
					// Sends the first countdown message with no delay; every later message
					// schedules itself.
					handler.sendEmptyMessage(0);
				} else {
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

	// 找回密码的异步任务
	class FindPassTask extends AsyncTask<Object, Object, Object> {
		public FindPassTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Stays null when a plain IOException occurs, and onPostExecute treats null as a
			// silent failure.
			String strResult = null;
			// HttpClient对象
			HttpClient httpClient = null;
			// POST请求
			HttpPost httpRequest = null;
			// 返回
			HttpResponse httpResponse = null;
			try {
				// 实例化HttpPost，表单内容为params[1]
				httpRequest = new HttpPost(params[0].toString());
				// params[1] is the already URL-encoded "pass=..." body. It is sent as a form so
				// the password stays out of the URL.
				StringEntity entity = new StringEntity(params[1].toString(), "UTF-8");
				entity.setContentType("application/x-www-form-urlencoded");
				httpRequest.setEntity(entity);
				// 实例化HttpClient
				httpClient = new DefaultHttpClient();
				// 取得HttpResponse
				httpResponse = httpClient.execute(httpRequest);
				// 取得返回的状态码
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					// 取得返回内容
					strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				} else {
					// This text is not JSON, so when it reaches onPostExecute the parse ends in
					// the JSONException branch.
					strResult = "加载数据出错！";
				}
			}
			catch (ClientProtocolException e) {
				strResult = "加载数据出错！";
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result means an I/O failure: the loading dialog closes and nothing else is
			// shown.
			if (result == null) {
				dismissLoadingDialog();
				return;
			}
			try {
				// The dialog is closed before parsing, so it also closes when the reply is not
				// valid JSON.
				dismissLoadingDialog();
				JSONObject jsonobject = new JSONObject(result.toString());
				if (jsonobject.getBoolean("status")) {
					showCustomToast("修改成功");
					// Stores the password that is in et_pass when the reply arrives, which is the
					// one that was submitted unless the field was edited during the request.
					DbDataOperation.updateCall(resolver,1, null, et_pass.getText().toString(), 99, 99, 99);
					Intent Rintent = new Intent(FindPassActivity.this, LoginActivity.class);
					startActivity(Rintent);				
				} else {
					showCustomToast(jsonobject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog stays open until onPostExecute closes it on every path.
			showLoadingDialog("请稍后,正在提交...");
		}
	}
	
	
	// 手机号输入监听
	TextWatcher mTextWatcher = new TextWatcher() {
	private CharSequence temp;// 监听前的文本
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Holds the latest text so afterTextChanged can check its length.
		temp = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = et_phonenum.getSelectionStart();
		editEnd = et_phonenum.getSelectionEnd();
		// When the 11th digit of 13000000000 is typed, the button appears. For 12000000000, a
		// toast appears and the button stays hidden. Any other length, including deleting one
		// digit, hides it again.
		if (temp.length() == 11) {
			if (isMobile(s.toString())) {
				sendcodeButton.setVisibility(View.VISIBLE);
			} else {
				showCustomToast("手机填写不正确");
				sendcodeButton.setVisibility(View.GONE);
			}
		} else {
			sendcodeButton.setVisibility(View.GONE);
		}
	}

	private int editStart;
	private int editEnd;
};
	


	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so page statistics cover the time this screen is
		// in the foreground.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
