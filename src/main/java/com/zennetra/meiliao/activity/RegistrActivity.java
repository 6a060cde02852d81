/*
 * Drives a phone-number sign-up screen: the user enters a mobile number, a four-digit verification
 * code and a password, picks one of two sexes, and the activity registers and then logs in with
 * the same credentials. Requesting a code chains two background requests, first fetching a hash
 * for the number and then asking the server to send the code, after which a Handler counts down
 * before the send button works again. Submitting checks the inputs locally, posts the
 * registration, and on success runs a second hash fetch followed by a login whose reply fills the
 * shared application object, stores the credentials locally and opens the main screen. The mhash
 * field and the three input editors are shared state read by these chained tasks, so each step
 * uses whatever they hold when it runs.
 */
package com.zennetra.meiliao.activity;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.NetWorkUtils;
import com.zennetra.meiliao.util.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button, label, editor and the agreement checkbox wired up
 * in onCreate, and owns the Handler and AsyncTask inner classes that carry the code and
 * registration flow.
 */
@SuppressLint("UseSparseArrays")
public class RegistrActivity extends BaseActivity implements OnClickListener{

	private Button bakButton,loginButton,sex1Button,sex2Button,regButton,sendcodeButton;
	private TextView tv_phonenum,tv_pass,tv_sex,tv_code;
	private EditText et_phonenum,et_pass,et_code;
	private CheckBox midCheck;
	private ContentResolver resolver;
	/**
	 * Seconds left before a code can be resent; the Handler counts it down and puts it back to 60
	 * when the countdown ends.
	 */
	private int mReSendTime = 60;
	/**
	 * 0 until a sex button is tapped, then 1 or 2; registration is refused while it is 0, and the
	 * value goes into the register URL as is.
	 */
	private int sex = 0;
	/**
	 * Holds the HashCodeNum result of the latest server hash, written by GetKeyTask and again by
	 * GetLoginKeyTask, and sent as the type parameter.
	 */
	private String mhash = "";
	/**
	 * Set from inputManager.isActive() after an editor is opened; the sex buttons close the
	 * keyboard only when it is true, which also means inputManager has been assigned.
	 */
	private boolean isOpen;
	private LocationClient mLocationClient;
	/**
	 * Null until one of the three labels is tapped.
	 */
	private InputMethodManager inputManager;// 输入键盘管理器
	protected BaseApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication)getApplication();
		setContentView(R.layout.activity_registr);
		// Keeps the keyboard closed when the screen opens; it is shown only when a label is
		// tapped.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mLocationClient = mApplication.mLocationClient;
		// Starts the application's shared location client; the login request built after
		// registration reads location fields from the same application object.
		mLocationClient.start();
		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.bt_login);
		loginButton.setOnClickListener(this);
		tv_phonenum = (TextView) findViewById(R.id.Reg_tv_phonenum);
		tv_phonenum.setOnClickListener(this);
		sex1Button = (Button) findViewById(R.id.bt_sex1);
		sex1Button.setOnClickListener(this);
		sex2Button = (Button) findViewById(R.id.bt_sex2);
		sex2Button.setOnClickListener(this);
		regButton = (Button) findViewById(R.id.bt_reg);
		regButton.setOnClickListener(this);
		et_phonenum = (EditText) findViewById(R.id.Reg_et_phonenum);
		et_phonenum.setOnClickListener(this);
		// The watcher decides whether the send-code button is visible, based on the phone number
		// typed so far.
		et_phonenum.addTextChangedListener(mTextWatcher);
		sendcodeButton = (Button) findViewById(R.id.bt_sendcode);
		sendcodeButton.setOnClickListener(this);
		tv_code = (TextView) findViewById(R.id.Reg_tv_code);
		tv_code.setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.Reg_et_code);
		et_code.setOnClickListener(this);
		tv_pass = (TextView) findViewById(R.id.Reg_tv_pass);
		tv_pass.setOnClickListener(this);
		et_pass = (EditText) findViewById(R.id.Reg_et_pass);
		et_pass.setOnClickListener(this);
		midCheck = (CheckBox) findViewById(R.id.idCheck);
		midCheck.setOnClickListener(this);
		
	
		// Kept for the local credential write after a successful login.
		resolver = getContentResolver();
		
	
	}
	
	
	/**
	 * Whole-string match of 11 digits starting with 1 and then 3 to 9: 13812345678 passes, while
	 * 12812345678 and any 10- or 12-digit string fail.
	 */
	public static boolean isMobile(String number) {
	    String regex = "[1][3-9]\\d{9}";
	    return Pattern.matches(regex,number);
	}
	
	/**
	 * True only for exactly four digits, so 0427 passes while 427, 12345 and 12a4 fail.
	 */
	public static boolean isNum(String number) {
	    String regex = "^[0-9]{4}$";
	    return Pattern.matches(regex,number);
	}

	
	/**
	 * Dispatches on the clicked view's id. The label cases and the register case share one
	 * pattern: each row not being edited is turned back into a label showing a prefix plus the
	 * typed text, or a prompt when its editor is empty.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.bt_bak:
				finish();
				break;
			case R.id.bt_reg://注册
				// Before any check, all three editors are collapsed into labels so the user sees
				// what will be submitted.
				if (et_phonenum.getText().length() > 0 )
				{
					tv_phonenum.setText("手机："+ et_phonenum.getText().toString());
					et_phonenum.setVisibility(View.GONE);
					tv_phonenum.setVisibility(View.VISIBLE);
				}else{
					tv_phonenum.setText("点这里输入手机号码");
					et_phonenum.setVisibility(View.GONE);
					tv_phonenum.setVisibility(View.VISIBLE);
				}
				
				if (et_code.getText().length() > 0 )
				{
					tv_code.setText("验证码："+ et_code.getText().toString());
					et_code.setVisibility(View.GONE);
					tv_code.setVisibility(View.VISIBLE);
				}else{
					tv_code.setText("点这里输入验证码");
					et_code.setVisibility(View.GONE);
					tv_code.setVisibility(View.VISIBLE);
				}
				if (et_pass.getText().length() > 0 )
				{
					tv_pass.setText("密码："+ et_pass.getText().toString());
					et_pass.setVisibility(View.GONE);
					tv_pass.setVisibility(View.VISIBLE);
				}else{
					tv_pass.setText("点这里输入密码");
					et_pass.setVisibility(View.GONE);
					tv_pass.setVisibility(View.VISIBLE);
				}
				
				// Checks run in order and each failure toasts and breaks out of the switch, so no
				// request is sent; a number longer than 11 passes this length test but is then
				// rejected by isMobile.
				if (et_phonenum.getText().length() < 11)
				{
					showCustomToast("手机长度需11位");
					break;
				}
				if (!isMobile(et_phonenum.getText().toString()))
				{
					showCustomToast("手机填写不正确");
					break;
				}
				// A code shorter than 4 gets the length message; a longer or non-numeric one fails
				// isNum and gets the digits message.
				if (et_code.getText().length() < 4)
				{
					showCustomToast("验证码长度需4位");
					break;
				}
				if (!isNum(et_code.getText().toString()))
				{
					showCustomToast("验证码必须是数字");
					break;
				}
				// Five characters are rejected and six are accepted.
				if (et_pass.getText().length() < 6)
				{
					showCustomToast("密码长度需大于6位");
					break;
				}
				if (sex == 0)
				{
					showCustomToast("请选择性别"); 
					break;
				}
				if (mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.NONE)
				{
					showCustomToast(R.string.str_network);
					break;
				}
				String channel;
				try {
					 // Reads the whole channel.txt asset into a buffer sized by available() and
					 // decodes it as GB2312; the text is trimmed only when something non-blank
					 // remains. An IOException is rethrown unchecked instead of being shown as a
					 // toast.
					 InputStream is = getAssets().open("channel.txt");    
				     int size = is.available();    
				     byte[] buffer = new byte[size];    
				     is.read(buffer);    
				     is.close();    
				     channel = new String(buffer, "GB2312"); 
				     if (channel.trim().length() > 0)
				     {
				    	 channel = channel.trim();
				     }
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				RegTask RTask = new RegTask();
				String brand = android.os.Build.BRAND.toString();                    
	            String model = android.os.Build.MODEL.toString();                
	            // Spaces become underscores in the brand and hyphens in the model: brand "Brand
	            // One" with model "X 10" gives Brand_One_X-10, and any slash is turned into an
	            // underscore before URL encoding.
	            String device = brand.replaceAll(" ", "_")+"_"+model.replaceAll(" ", "-");
				try {
					// 密码放在POST内容里，不进网址
					String url = getString(R.string.str_gethttp_url)+
							"adr/user.php?ac=register" +
							"&code="+et_code.getText().toString()+
							"&phoneNumber="+et_phonenum.getText().toString()+
							"&sex="+ sex+
							"&ime="+mApplication.mSzImei+
							"&channel="+URLEncoder.encode(channel, "UTF-8")+
							"&device="+URLEncoder.encode(device.replaceAll("/", "_"), "UTF-8");
					// The code and phone number go into the URL unencoded, and the checks above
					// limit both to digits; the password is the second argument, which RegTask
					// hands to the two-argument httpRequest.
					RTask.execute(url, "pass="+URLEncoder.encode(et_pass.getText().toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				break;
			case R.id.bt_sendcode://发送验证码
				// Only connectivity is checked here; the watcher shows this button only after an
				// 11-digit number has passed isMobile.
				if (mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.NONE)
				{
					showCustomToast(R.string.str_network);
					break;
				}
				GetKeyTask KTask = new GetKeyTask();
				String url = getString(R.string.str_gethttp_url)+"adr/user.php?ac=getMhash&phoneNumber="+et_phonenum.getText().toString();
				// Starts the code chain: GetKeyTask fetches the hash and on success launches
				// GetVerifyTask, whose success starts the countdown.
				KTask.execute(url);
				break;
			// Swaps the phone label for its editor, focuses it and opens the keyboard, then
			// collapses the code and password rows back to labels.
			case R.id.Reg_tv_phonenum:
				tv_phonenum.setVisibility(View.GONE);
				et_phonenum.setVisibility(View.VISIBLE);
				et_phonenum.setFocusable(true);
			    et_phonenum.setFocusableInTouchMode(true);
			    et_phonenum.requestFocus();
				inputManager = (InputMethodManager) et_phonenum.getContext()  
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
	            inputManager.showSoftInput(et_phonenum, 0);
	            // Recording isActive here lets the sex buttons later decide whether to close the
	            // keyboard.
	            isOpen = inputManager.isActive();
	            if (et_code.getText().length() > 0 )
	            {
	            	tv_code.setText("验证码："+ et_code.getText().toString());
	            	et_code.setVisibility(View.GONE);
	            	tv_code.setVisibility(View.VISIBLE);
	            }else{
	            	tv_code.setText("点这里输入验证码");
	            	et_code.setVisibility(View.GONE);
	            	tv_code.setVisibility(View.VISIBLE);
	            }
	            if (et_pass.getText().length() > 0 )
	            {
	            	tv_pass.setText("密码："+ et_pass.getText().toString());
	            	et_pass.setVisibility(View.GONE);
	            	tv_pass.setVisibility(View.VISIBLE);
	            }else{
	            	tv_pass.setText("点这里输入密码");
	            	et_pass.setVisibility(View.GONE);
	            	tv_pass.setVisibility(View.VISIBLE);
	            }
				break;
			// Same swap for the password row, collapsing the phone and code rows.
			case R.id.Reg_tv_pass:
				tv_pass.setVisibility(View.GONE);
				et_pass.setVisibility(View.VISIBLE);
				et_pass.setFocusable(true);
			    et_pass.setFocusableInTouchMode(true);
			    et_pass.requestFocus();
			    inputManager = (InputMethodManager) et_pass.getContext()  
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
	            inputManager.showSoftInput(et_pass, 0);
	            isOpen = inputManager.isActive();
	            if (et_phonenum.getText().length() > 0 )
	            {
	            	tv_phonenum.setText("手机："+ et_phonenum.getText().toString());
	            	et_phonenum.setVisibility(View.GONE);
	            	tv_phonenum.setVisibility(View.VISIBLE);
	            }else{
	            	tv_phonenum.setText("点这里输入手机号码");
	            	et_phonenum.setVisibility(View.GONE);
	            	tv_phonenum.setVisibility(View.VISIBLE);
	            }
	            
	            if (et_code.getText().length() > 0 )
	            {
	            	tv_code.setText("验证码："+ et_code.getText().toString());
	            	et_code.setVisibility(View.GONE);
	            	tv_code.setVisibility(View.VISIBLE);
	            }else{
	            	tv_code.setText("点这里输入验证码");
	            	et_code.setVisibility(View.GONE);
	            	tv_code.setVisibility(View.VISIBLE);
	            }
				break;
			case R.id.bt_login://登录
				// Opens the login screen without finishing this one.
				Intent intent = new Intent(RegistrActivity.this,LoginActivity.class);
				startActivity(intent);
				break;
				
			// Same swap for the code row, collapsing the phone and password rows.
			case R.id.Reg_tv_code:
				tv_code.setVisibility(View.GONE);
				et_code.setVisibility(View.VISIBLE);
				et_code.setFocusable(true);
			    et_code.setFocusableInTouchMode(true);
			    et_code.requestFocus();
			    inputManager = (InputMethodManager) et_code.getContext()  
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
	            inputManager.showSoftInput(et_code, 0);
	            isOpen = inputManager.isActive();
	            if (et_phonenum.getText().length() > 0 )
	            {
	            	tv_phonenum.setText("手机："+ et_phonenum.getText().toString());
	            	et_phonenum.setVisibility(View.GONE);
	            	tv_phonenum.setVisibility(View.VISIBLE);
	            }else{
	            	tv_phonenum.setText("点这里输入手机号码");
	            	et_phonenum.setVisibility(View.GONE);
	            	tv_phonenum.setVisibility(View.VISIBLE);
	            }
	            
	            if (et_pass.getText().length() > 0 )
	            {
	            	tv_pass.setText("密码："+ et_pass.getText().toString());
	            	et_pass.setVisibility(View.GONE);
	            	tv_pass.setVisibility(View.VISIBLE);
	            }else{
	            	tv_pass.setText("点这里输入密码");
	            	et_pass.setVisibility(View.GONE);
	            	tv_pass.setVisibility(View.VISIBLE);
	            }
				break;
				
			case R.id.bt_sex1://选择性别
				sex1Button.setTextColor(Color.YELLOW);
				sex2Button.setTextColor(Color.parseColor("#ffffffff"));
				sex1Button.setTextSize(20);
				sex2Button.setTextSize(15);
				sex = 1;
				// Closing the keyboard is best effort: getCurrentFocus can return null, and any
				// exception from the call is swallowed.
				if(isOpen)
				try {
					inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				break;
			// Mirror of the first sex button, with the highlight swapped and sex set to 2.
			case R.id.bt_sex2:
				sex2Button.setTextColor(Color.YELLOW);
				sex1Button.setTextColor(Color.parseColor("#ffffffff"));
				sex2Button.setTextSize(20);
				sex1Button.setTextSize(15);
				sex = 2;
				if(isOpen)
				try {
					inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				break;
			case R.id.idCheck://遵循协议
				// A tap always leaves the box checked and opens the agreement screen.
				midCheck.setChecked(true);
				Intent Rintent = new Intent(RegistrActivity.this,RegistrxyActivity.class);
				startActivity(Rintent);
				break;
			default:
				try {
				// Any other listened view, including taps on the three editors themselves, closes
				// the keyboard and ignores any failure.
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				break;
		}
	}
	/**
	 * Counts the resend delay once a second on the UI thread. GetVerifyTask posts the first
	 * message at once; each message finding mReSendTime above 1 decrements it, shows it and
	 * schedules the next a second later, so the button reads 59, 58 down to 1, and the message
	 * after that resets the value to 60 and enables the button, about 59 seconds after the code
	 * was sent.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(mReSendTime > 1)
		{
			--mReSendTime;
			sendcodeButton.setEnabled(false);
			sendcodeButton.setText("重发(" + mReSendTime + ")");
			sendcodeButton.setTextColor(Color.parseColor("#ffdddddd"));
			handler.sendEmptyMessageDelayed(0, 1000);
		}else{
			mReSendTime = 60;
			sendcodeButton.setEnabled(true);
			sendcodeButton.setText("重    发");
			sendcodeButton.setTextColor(Color.parseColor("#ffffffff"));	
		}
	}
	};
	
	//注册异步任务
	class RegTask extends AsyncTask<Object, Object, Object> {

        public RegTask() {
		}
        
        @Override
        protected Object doInBackground(Object... params) {
            // params[0] is the register URL and params[1] the form body holding the encoded
            // password.
            return httpRequest(params[0].toString(), params[1].toString());
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it.
            showLoadingDialog("请稍后,正在提交...");
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // When httpRequesterr rejects the result, the method returns here without parsing.
            if (!httpRequesterr(result)) {
                return;
            }
				try {
					dismissLoadingDialog();
					JSONObject jsonObject = new JSONObject(result.toString());
					// A true status does not leave the screen yet: a login follows, starting with
					// a fresh hash fetch for the same number; otherwise the server's error text is
					// shown.
					if (jsonObject.getBoolean("status"))
					{
						showCustomToast("注册成功");
						GetLoginKeyTask KTask = new GetLoginKeyTask();
						String url = getString(R.string.str_gethttp_url)+"adr/user.php?ac=getMhash&phoneNumber="+et_phonenum.getText().toString();
						KTask.execute(url);
					}else{
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					// A malformed reply is only printed to the log.
					e.printStackTrace();
				}
        }
    }
	
	//获取hash
	class GetKeyTask extends AsyncTask<Object, Object, Object> {
		public GetKeyTask() {

	        }
	            @Override
	            protected Object doInBackground(Object... params) {
	                // params[0] is the getMhash URL for the typed number.
	                return httpRequest(params[0].toString());
	            }

	            @Override
	            public void onPreExecute() {
	                super.onPreExecute();
	            }

	            @Override
	            public void onPostExecute(Object result) {
	                super.onPostExecute(result);
	                if (!httpRequesterr(result)) {
	                    return;
	                }
	                try {
						JSONObject jsonObject = new JSONObject(result.toString());
						String hash = jsonObject.getString("mhash");
						// A missing mhash key throws JSONException and is only logged; an empty
						// value shows a server-error toast and no code is requested.
						if (hash.length() > 0)
						{
							// The derived value is kept in the field and sent as the type
							// parameter; the phone number is trimmed here but not in the other
							// URLs.
							mhash = TextUtils.HashCodeNum(hash);
							GetVerifyTask VTask = new GetVerifyTask();
							String url = getString(R.string.str_gethttp_url)+"adr/user.php?ac=sendVerifyCode&type="+mhash+"&phoneNumber="+et_phonenum.getText().toString().trim();
							VTask.execute(url);
						}else{
							showCustomToast("服务器错误");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	    }
	
	class GetVerifyTask extends AsyncTask<Object, Object, Object> {
		public GetVerifyTask() {

	        }
	            @Override
	            protected Object doInBackground(Object... params) {
	                return httpRequest(params[0].toString());
	            }

	            @Override
	            public void onPreExecute() {
	                super.onPreExecute();
	            }

	            @Override
	            public void onPostExecute(Object result) {
	                super.onPostExecute(result);
	                if (!httpRequesterr(result)) {
	                    return;
	                }
	              		try {
							JSONObject jsonObject = new JSONObject(result.toString());
							// Success disables the button, shows the first countdown text and
							// posts message 0 at once, so the Handler takes over counting down
							// from 60.
							if (jsonObject.getBoolean("status"))
							{
								sendcodeButton.setText("重发(59)");
				            	sendcodeButton.setEnabled(false);
				            	sendcodeButton.setTextSize(14);
				            	handler.sendEmptyMessage(0);
							}else{
								// A false status shows the server's error and leaves the button
								// enabled.
								showCustomToast(jsonObject.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	            }
	    }
	
	//新注册登陆hash
	class GetLoginKeyTask extends AsyncTask<Object, Object, Object> {
		/**
		 * The loading dialog is shown in the constructor, which RegTask calls on the UI thread
		 * just after dismissing its own dialog; each failure path below dismisses it, and on
		 * success loginTask does.
		 */
		public GetLoginKeyTask() {
			showLoadingDialog("正在登录,请稍后...");
	        }
	            @Override
	            protected Object doInBackground(Object... params) {
	                return httpRequest(params[0].toString());
	            }

	            @Override
	            public void onPostExecute(Object result) {
	                super.onPostExecute(result);
	                if (!httpRequesterr(result)) {
	                	dismissLoadingDialog();
	                    return;
	                }
	                try {
						JSONObject jsonObject = new JSONObject(result.toString());
						String hash = jsonObject.getString("mhash");
						if (hash.length() > 0)
						{
							mhash = "";
							// Replaces the value from the code step with one derived from the
							// newly fetched hash.
							mhash = TextUtils.HashCodeNum(hash);
							loginTask LTask = new loginTask();
							// Sends the stored position and the URL-encoded province, city and
							// address from the application object; the password again travels as
							// the body argument.
							String url = getString(R.string.str_gethttp_url)+
									"adr/user.php?ac=login" +
									"&type="+mhash+
									"&phoneNumber="+et_phonenum.getText().toString()+
									"&lat="+mApplication.mLat+
									"&lng="+mApplication.mLng+
									"&province="+URLEncoder.encode(String.valueOf(mApplication.mProvince), "UTF-8")+
									"&city="+URLEncoder.encode(String.valueOf(mApplication.mCity), "UTF-8")+
									"&address="+URLEncoder.encode(String.valueOf(mApplication.mAddress), "UTF-8");
		                                                           
			                LTask.execute(url, "pass="+URLEncoder.encode(et_pass.getText().toString(), "UTF-8"));
						}else{
							showCustomToast("获取数据有误");
							dismissLoadingDialog();
						}
					} catch (JSONException | UnsupportedEncodingException e) {
						e.printStackTrace();
						showCustomToast("数据解析有误");
						dismissLoadingDialog();
					}
	       
	            }
	    }
	
	class loginTask extends AsyncTask<Object, Object, Object> {
		public loginTask() {

	        }
	            @Override
	            protected Object doInBackground(Object... params) {
	                // params[0] is the login URL and params[1] the password body.
	                return httpRequest(params[0].toString(), params[1].toString());
	            }

	            @Override
	            public void onPreExecute() {
	                super.onPreExecute();
	            }

	            @Override
	            public void onPostExecute(Object result) {
	                super.onPostExecute(result);
	                if (!httpRequesterr(result)) {
	                	dismissLoadingDialog();
	                    return;
	                }
	                try {
	    				JSONObject jsonObject = new JSONObject(result.toString());
						// On success the user fields come from the nested data object, while
						// positive, moderate, negative and exchangeprice are read from the top
						// level of the reply.
						if (jsonObject.getBoolean("status"))
						{
							JSONObject object = new JSONObject(result.toString()).getJSONObject("data");
							String Uid = object.getString("uid");
		                    // These locals shadow the mhash and sex fields, which keep their
		                    // values.
		                    String mhash = object.getString("mhash");
		                    String avatarUrl = object.getString("avatarUrl");
		                    String sex = object.getString("sex");
		                    String Privacy = object.getString("privacy");
		                    int positive = jsonObject.getInt("positive");
		                    int moderate = jsonObject.getInt("moderate");
		                    int negative = jsonObject.getInt("negative");
		                    Float exchangeprice = Float.parseFloat(jsonObject.getString("exchangeprice"));
		                    // The application object holds the session for the rest of the app;
		                    // sex and privacy arrive as strings and are parsed to ints.
		                    mApplication.AppUid = Uid;
		                    mApplication.AppHash = mhash;
		                    mApplication.AppvatarUrl = avatarUrl;
		                    mApplication.AppSex = Integer.parseInt(sex);
		                    mApplication.AppPrivacy = Integer.parseInt(Privacy);
		                    mApplication.AppPositive = positive;
		                    mApplication.AppNegative = negative;
		                    mApplication.Appexchangeprice = exchangeprice;
		                    mApplication.Appmoderate = moderate;
		                    
		                    String phone = et_phonenum.getText().toString();
		                    String pass = et_pass.getText().toString();
		                    // Saves the phone number and password through the local data layer
		                    // using the resolver obtained in onCreate.
		                    DbDataOperation.updateCall(resolver, 1, phone, pass, 99, 99, 99);
			                //跳转到主页面
							dismissLoadingDialog();
							// MainActivity is started with tag 3, connect is called with the uid
							// for both arguments, and this screen finishes so back does not return
							// to it.
							Intent Rintent = new Intent(RegistrActivity.this,MainActivity.class);
							Rintent.putExtra("tag", 3);
							startActivity(Rintent);
			                mApplication.connect(Uid,Uid);
			                RegistrActivity.this.finish();
						}else{
							showCustomToast(jsonObject.getString("error"));
							dismissLoadingDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showCustomToast("数据解析有误");
						dismissLoadingDialog();
					}
	       
	            }
	    }
	/**
	 * Shows the send-code button only while the phone field holds exactly 11 characters that pass
	 * isMobile.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;  
		private int editStart;  
		private int editEnd;  
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// onTextChanged runs before afterTextChanged for each edit, so temp is set by the time
			// it is read below.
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
			 // An 11-character number that fails isMobile toasts on each such edit and hides the
			 // button; any other length hides it quietly, so deleting one digit from a valid
			 // number hides the button again.
			 if (temp.length() == 11)
             {
                 if (isMobile(s.toString()))
				 {
					sendcodeButton.setVisibility(View.VISIBLE);
				}else{
					showCustomToast("手机填写不正确");
					sendcodeButton.setVisibility(View.GONE);
				}
             }else{
            	 sendcodeButton.setVisibility(View.GONE);
             }
			
		}
	};
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the onPause call so the statistics service can track time spent on this
		// screen.
		StatService.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
