/*
 * Runs the phone-and-password login screen. On start it reads saved credentials from the first
 * record returned by DbDataOperation.getCall, shows them as read-only labels, and logs in on its
 * own when the LoginState extra is 0. Otherwise the login button checks the input first. Each
 * login takes two requests in a row: GetKeyTask fetches a key for the phone number, then its
 * onPostExecute starts loginTask, which posts the password in the request body. On success
 * loginTask fills the session fields on mApplication, stores the credentials, opens MainActivity
 * and finishes this screen.
 */
package com.zennetra.meiliao.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.NetWorkUtils;
import com.zennetra.meiliao.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private Button bakButton,regButton,loginButton,findPassButton;
	
	private TextView tv_phonenum,tv_pass;
	private EditText et_phonenum,et_pass;
	/**
	 * Holds TextUtils.HashCodeNum of the server's key and is sent as the type parameter of the
	 * login URL; it is reset on every key response.
	 */
	private String mhash ="";
	private String uid;
	private ContentResolver resolver;
	/**
	 * onCreate reads index 0 with no size check, so getCall must return at least one record.
	 */
	private ArrayList<CallEntity> call = new ArrayList<CallEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		setContentView(R.layout.activity_login);
		
		
		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);
		findPassButton = (Button)findViewById(R.id.bt_zpasswrod);
		findPassButton.setOnClickListener(this);
		tv_phonenum = (TextView) findViewById(R.id.Reg_tv_phonenum);
		tv_phonenum.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.bt_login);
		loginButton.setOnClickListener(this);
		et_phonenum = (EditText) findViewById(R.id.Reg_et_phonenum);
		et_phonenum.setOnClickListener(this);
		et_phonenum.addTextChangedListener(mTextWatcher);
		regButton = (Button) findViewById(R.id.bt_reg);
		regButton.setOnClickListener(this);
		tv_pass = (TextView)findViewById(R.id.Reg_tv_pass);
		tv_pass.setOnClickListener(this);
		et_pass = (EditText)findViewById(R.id.Reg_et_pass);
		et_pass.setOnClickListener(this);
		
        resolver=this.getContentResolver();  
        call=DbDataOperation.getCall(resolver);
		// An empty saved phone means no login has been stored; a non-empty one switches the screen
		// to label mode below.
		String PhoneNum = call.get(0).getPhonenum();
		String Password = call.get(0).getPassword();
		// A missing extra reads as 0, so the automatic login runs unless the caller passes a
		// nonzero LoginState.
		int LoginState = getIntent().getIntExtra("LoginState", 0);

		if(PhoneNum.length()>0){
			tv_phonenum.setVisibility(View.VISIBLE);
			et_phonenum.setVisibility(View.GONE);
			// The EditText still gets the real value even though it is hidden, because every
			// request and check reads the number and password from the EditTexts, not the labels.
			et_phonenum.setText(PhoneNum);
			tv_phonenum.setText("手机："+et_phonenum.getText().toString());
			tv_pass.setVisibility(View.VISIBLE);
			et_pass.setVisibility(View.GONE);	
			et_pass.setText(Password);
			// The label always shows six asterisks, whatever the stored password's length.
			tv_pass.setText("密码："+"******");
			if(LoginState==0){
				GetKeyTask KTask=new GetKeyTask ();  
	            // This automatic path skips the length, pattern and network checks that the login
	            // button applies.
	            String url = getString(R.string.str_gethttp_url)+"adr/user.php?ac=getMhash&phoneNumber="+et_phonenum.getText().toString();             		
	        	KTask.execute(url);
			}
		}

	
		
	}
	//判断是否为手机号码
	public static boolean isMobile(final String phone) {
		// The number must be exactly 11 digits, starting with 1, with a second digit from 3 to 9:
		// "13912345678" matches, while "12912345678" fails on its second digit.
		Pattern p = Pattern
				.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
    //输入框的内容监听
    TextWatcher mTextWatcher = new TextWatcher() {
    	
    	private CharSequence temp;  
        private int editStart ;  
        private int editEnd ;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// Keeps the latest text so afterTextChanged can check its length.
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
            // Warns only when the text is exactly 11 characters long, so partial input stays quiet
            // while being typed.
            if (temp.length()==11) {
				if(!isMobile(s.toString())){
					showCustomToast("手机填写不正确");
				}
			}
        }
    };
    
	@Override
	public void onClick(View v) {
		// Each field shows either an editable box or a summary label; tapping one label opens its
		// editor and turns the other field back into a label, showing a mask or prompt.
		switch (v.getId()) {
		case R.id.bt_bak:
			finish();
			break;
		case R.id.bt_reg:
			Intent Rintent = new Intent(LoginActivity.this,RegistrActivity.class);
			startActivity(Rintent);
			break;
		case R.id.Reg_tv_phonenum:
			tv_phonenum.setVisibility(View.GONE);
			et_phonenum.setVisibility(View.VISIBLE);
			et_phonenum.setFocusable(true);
			et_phonenum.setFocusableInTouchMode(true);
			et_phonenum.requestFocus();
			InputMethodManager inputManager =(InputMethodManager)et_phonenum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.showSoftInput(et_phonenum,0); 
			// The password label shows the mask if a password was entered, otherwise a prompt to
			// tap and enter one.
			if(et_pass.getText().length()>0){
				tv_pass.setText("密码："+"******");
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);
			}else{
				tv_pass.setText("点这里输入密码");
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.Reg_tv_pass:
			tv_pass.setVisibility(View.GONE);
			et_pass.setVisibility(View.VISIBLE);
			et_pass.setFocusable(true);
			et_pass.setFocusableInTouchMode(true);
			et_pass.requestFocus();
			if(et_phonenum.getText().length()>0){
				tv_phonenum.setText("手机："+et_phonenum.getText().toString());
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);
			}else{
				tv_phonenum.setText("点这里输入手机号码");
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_zpasswrod:

			Intent zintent = new Intent(LoginActivity.this,FindPassActivity.class);
			startActivity(zintent);
			break;

		// Turns both fields back into labels, then checks in order: length, number pattern,
		// password length and network; the first failure shows a toast and breaks before any
		// request.
		case R.id.bt_login:
			if(et_phonenum.getText().length()>0){
				tv_phonenum.setText("手机："+et_phonenum.getText().toString());
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);
			}else{
				tv_phonenum.setText("点这里输入手机号码");
				et_phonenum.setVisibility(View.GONE);
				tv_phonenum.setVisibility(View.VISIBLE);
			}
			if(et_pass.getText().length()>0){
				tv_pass.setText("密码："+"******");
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);
			}else{
				tv_pass.setText("点这里输入密码");
				et_pass.setVisibility(View.GONE);
				tv_pass.setVisibility(View.VISIBLE);
			}
			// A 12-digit entry passes this check but fails the pattern check next, because the
			// pattern needs exactly 11 digits.
			if(et_phonenum.getText().length()<11){
				showCustomToast("手机长度需11位");
				break;
			}
			if(!isMobile(et_phonenum.getText().toString())){
				showCustomToast("手机填写不正确");
				break;
			}
			// A password of six or more characters passes this check.
			if(et_pass.getText().length()<6){
				showCustomToast("密码长度需大于6位");
				break;
			}
			
			// Checks for a network before the loading dialog appears, since creating GetKeyTask
			// shows it at once.
			if(mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.NONE){
				showCustomToast(R.string.str_network);
				break;
			}
		    GetKeyTask KTask=new GetKeyTask ();  
         	String url = getString(R.string.str_gethttp_url)+"adr/user.php?ac=getMhash&phoneNumber="+et_phonenum.getText().toString();             		
        	KTask.execute(url);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume(){
	    super.onResume();
	    // StatService's onResume and onPause calls are made as a matching pair around this
	    // screen's visible period.
	    StatService.onResume(this);
	}

	@Override
	public void onPause(){
	    super.onPause();
	    StatService.onPause(this);
	}
	
	
	   /**
	    * The constructor shows the loading dialog; loginTask dismisses it on completion, and this
	    * task's own failure branches dismiss it too.
	    */
	   class GetKeyTask extends AsyncTask<Object,Object,Object>{
	    	public GetKeyTask(){
	    		showLoadingDialog("正在登录,请稍后...");
	    	}
			@Override
			protected Object doInBackground(Object... params) {
				// params[0] is the full key-request URL built by the caller.
				return httpRequest(params[0].toString());
			}
			@Override
			public void onPostExecute(Object result){
				super.onPostExecute(result);
				if (httpRequesterr(result)) {
					try {
						JSONObject object = new JSONObject(result.toString());
						// If the response has no mhash field, getString throws JSONException,
						// which the catch below reports as a parse error.
						String hash = object.getString("mhash");
						if(hash.length()>0){
							mhash="";
			            	mhash = TextUtils.HashCodeNum(hash);
							
							TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); // 取得相应的系统服务
							TelephonyMgr.getDeviceId();
							
			            	loginTask RTask= new loginTask();
			            	// 密码放在POST内容里，不进网址
			            	String url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=login"
					                 +"&type="+mhash
					                 +"&phoneNumber="+et_phonenum.getText().toString()
					                 +"&lat="+mApplication.mLat
					                 +"&lng="+mApplication.mLng
					                 +"&province="+URLEncoder.encode(String.valueOf(mApplication.mProvince), "UTF-8")
					                 +"&city="+URLEncoder.encode(String.valueOf(mApplication.mCity), "UTF-8")
					                 +"&address="+URLEncoder.encode(String.valueOf(mApplication.mAddress), "UTF-8");
		      				// The password goes as a form-encoded second argument, and
		      				// URL-encoding it in UTF-8 keeps characters such as & or = from
		      				// splitting the body.
		      				RTask.execute(url, "pass="+URLEncoder.encode(et_pass.getText().toString(), "UTF-8"));
						}else {
							showCustomToast("获取有误");
							dismissLoadingDialog();
						}
					} catch (JSONException | UnsupportedEncodingException e) {
						e.printStackTrace();
						showCustomToast("数据解析有误");
						dismissLoadingDialog();
					}
				}
			}
		}
	    
	   /**
	    * Takes two parameters: params[0] is the login URL and params[1] is the request body for
	    * the two-argument httpRequest.
	    */
	   class loginTask extends AsyncTask<Object,Object,Object>{
	    	public loginTask(){
	    		
	    	}
			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Object doInBackground(Object... params) {
				return httpRequest(params[0].toString(), params[1].toString());
			}
			@Override
			public void onPostExecute(Object result){
				super.onPostExecute(result);
				// Dismissed before any branch, so the dialog closes on success, on a server error
				// and on a parse failure.
				dismissLoadingDialog();
				if (httpRequesterr(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						if(jsonObject.getBoolean("status")){
							findPassButton.setVisibility(View.GONE);
							// uid, mhash, avatarUrl, sex and privacy come from the nested data
							// object, while exchangeprice and the three rating counts are read
							// from the top-level object.
							JSONObject object = new JSONObject(result.toString()).getJSONObject("data");
							uid = object.getString("uid");
							String appHash = object.getString("mhash");
							String avatarUrl = object.getString("avatarUrl");
							String sex = object.getString("sex");
							String Privacy = object.getString("privacy");
							Float exchangeprice = Float.parseFloat(jsonObject.getString("exchangeprice"));
							int positive = jsonObject.getInt("positive");
							int moderate = jsonObject.getInt("moderate");
							int negative = jsonObject.getInt("negative");

							mApplication.AppUid = uid;
							mApplication.AppHash = appHash;
							mApplication.AppvatarUrl = avatarUrl;
							// sex and privacy arrive as JSON strings and are stored on the
							// application as ints.
							mApplication.AppSex = Integer.parseInt(sex);
							mApplication.AppPrivacy = Integer.parseInt(Privacy);
							mApplication.AppPositive = positive;
							mApplication.AppNegative = negative;
							mApplication.Appexchangeprice = exchangeprice;
							mApplication.Appmoderate = moderate;
							String phone = et_phonenum.getText().toString();
							String pass = et_pass.getText().toString();
							// Stores the phone and password that just logged in through
							// updateCall, keeping the hidden EditText values as the source.
							DbDataOperation.updateCall(resolver, 1, phone, pass, 99, 99, 99);
							dismissLoadingDialog();
							Intent Rintent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(Rintent);
							// Called with uid as both arguments, after MainActivity has been
							// started.
							mApplication.connect(uid, uid);
							// Finishing removes the login screen, so Back from MainActivity does
							// not return here.
							LoginActivity.this.finish();
						}else {
							// A failed login shows the server's error text and reveals the
							// find-password button, which a successful login hides.
							showCustomToast(jsonObject.getString("error"));
							findPassButton.setVisibility(View.VISIBLE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						showCustomToast("您的数据解析有误");
					}
				}
			}
		}
}
