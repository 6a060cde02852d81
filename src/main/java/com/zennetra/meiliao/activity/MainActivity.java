/*
 * Hosts the app's five-tab main screen, where five radio buttons drive a TabHost whose tabs show
 * views from the layout. onCreate wires the buttons and their layout params before setupFragment
 * checks the start button, because that check fires onCheckedChanged, which switches the tab and
 * restyles all five buttons. With no uid it exits the application and opens LoginActivity.
 * Otherwise it sends the uid as the JPush alias through mHandler, with mAliasCallback retrying on
 * timeout, and asks UpdateManager for an update. A receiver for MAINAGE_RECEIVED_ACTION reconnects
 * with the uid, and two back presses within two seconds exit the app.
 */
package com.zennetra.meiliao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.fragment.Me;
import com.zennetra.meiliao.util.ExampleUtil;
import com.zennetra.meiliao.util.UpdateManager;

import java.util.Set;

public class MainActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
	public TabHost mainHost;
	public RadioButton MsgRadioBtn, NearbyRadioBtn, VideoRadioBtn,MeRadioBtn,SettingRadioBtn;
	public LinearLayout.LayoutParams MsgLP, NearbyLP,VideoLP,MeLP,SetingLP;
	/**
	 * Static so code outside this activity can reach the unread-message badge; it holds the view
	 * from the most recently created instance.
	 */
	public static TextView mMsgNum;
	/**
	 * Start-tab selector read from the "tag" extra in onCreate: 3 opens me_tab, and any other
	 * value, including the default 0, opens video_tab.
	 */
	public int tag=0;
	public TabWidget tabWidget;
	public Me me;
	
	protected BaseApplication mApplication;
	
	private MainBroadcastReceiver receiver;
	
	private String username, to;
	/**
	 * Back-press window in milliseconds and the time of the last back press that showed the exit
	 * toast; both are used by onKeyDown.
	 */
	long waitTime = 2000;
	long touchTime = 0;
	private static final int VIDEO_CALL = 0;
	private static final int CHAT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The TabHost must carry the framework id android.R.id.tabhost so that setup() can find
		// its tab widget and content frame.
		mainHost = (TabHost) findViewById(android.R.id.tabhost);
		// View，获得对应的按钮实例
		MsgRadioBtn = (RadioButton) findViewById(R.id.msg_radiobtn);
		NearbyRadioBtn = (RadioButton) findViewById(R.id.nearby_radiobtn);
		VideoRadioBtn = (RadioButton) findViewById(R.id.video_radiobtn);
		MeRadioBtn=(RadioButton)findViewById(R.id.me_radiobtn);
		SettingRadioBtn=(RadioButton)findViewById(R.id.setting_radiobtn);
		// 消息数提示
		mMsgNum = (TextView) findViewById(R.id.main_message);
		// 绑定监听Radio的改变事件
		MsgRadioBtn.setOnCheckedChangeListener(this);
		NearbyRadioBtn.setOnCheckedChangeListener(this);
		VideoRadioBtn.setOnCheckedChangeListener(this);
		MeRadioBtn.setOnCheckedChangeListener(this);
		SettingRadioBtn.setOnCheckedChangeListener(this);
		
		// 获取每个按钮的布局参数，用来改变它的样式
		NearbyLP = (LinearLayout.LayoutParams) NearbyRadioBtn.getLayoutParams();
		MeLP = (LinearLayout.LayoutParams) MeRadioBtn.getLayoutParams();
		MsgLP = (LinearLayout.LayoutParams) MsgRadioBtn.getLayoutParams();
		VideoLP = (LinearLayout.LayoutParams) VideoRadioBtn.getLayoutParams();
		SetingLP = (LinearLayout.LayoutParams) SettingRadioBtn.getLayoutParams();
		
		// Read before setupFragment, which uses it to pick the first checked button.
		tag=this.getIntent().getIntExtra("tag", 0);
		me=new Me();
		// Runs after the listeners and layout params above are in place, because checking the
		// start button calls onCheckedChanged, which uses both.
		setupFragment();
		
		mApplication=(BaseApplication) getApplication();
		mApplication.addActivity(this);
		
		// Without a uid the whole app is closed and the login screen opens with LoginState 0.
		if(mApplication.AppUid == null){
			mApplication.exit();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("LoginState", 0);
			startActivity(intent);
		}else{
			// Any exception from alias setup is swallowed so the update check below still runs.
			try {
				setAlias(mApplication.AppUid);
			} catch (Exception e) { 
			}
			UpdateManager um = new UpdateManager(this,1);
			um.checkUpdate(mApplication.AppUid, mApplication.AppHash);
		}
		
		receiver = new MainBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("MAINAGE_RECEIVED_ACTION");  
		// Priority orders this receiver against other receivers of the same ordered broadcast; a
		// plain sendBroadcast ignores it.
		intentFilter.setPriority(5);			
		// Registered at runtime, so it only receives while this activity exists.
		this.registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.msg_radiobtn:
				mainHost.setCurrentTabByTag("msg_tab");
				MsgLP.topMargin = 5;
				MsgRadioBtn.setLayoutParams(MsgLP);
				NearbyLP.topMargin = 0;
				NearbyRadioBtn.setLayoutParams(NearbyLP);
				VideoLP.topMargin = 0;
				VideoRadioBtn.setLayoutParams(VideoLP);
				MeLP.topMargin = 0;
				MeRadioBtn.setLayoutParams(MeLP);
				SetingLP.topMargin=0;
				SettingRadioBtn.setLayoutParams(SetingLP);
				MsgRadioBtn.setTextSize(22);
				MsgRadioBtn.setTextColor(Color.YELLOW);
				NearbyRadioBtn.setTextSize(18);
				// Opaque white in ARGB, the colour of every unselected button.
				NearbyRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				VideoRadioBtn.setTextSize(18);
				VideoRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				MeRadioBtn.setTextSize(18);
				MeRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				SettingRadioBtn.setTextSize(18);
				SettingRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				
				//下面是广播方式看  发信息			
				Intent intent = new Intent("com.zennetra.meiliao.fragment.Msg.MESSAGE_RECEIVED_ACTION");
				intent.putExtra("key", "1");
				sendBroadcast(intent);
				break;
			case R.id.nearby_radiobtn:
				mainHost.setCurrentTabByTag("nearby_tab");
				NearbyLP.topMargin = 5;
				NearbyRadioBtn.setLayoutParams(NearbyLP);
				MsgLP.topMargin = 0;
				MsgRadioBtn.setLayoutParams(MsgLP);
				VideoLP.topMargin = 0;
				VideoRadioBtn.setLayoutParams(VideoLP);
				MeLP.topMargin = 0;
				MeRadioBtn.setLayoutParams(MeLP);
				SetingLP.topMargin=0;
				SettingRadioBtn.setLayoutParams(SetingLP);
				MsgRadioBtn.setTextSize(18);
				MsgRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				NearbyRadioBtn.setTextSize(22);
				NearbyRadioBtn.setTextColor(Color.YELLOW);
				VideoRadioBtn.setTextSize(18);
				VideoRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				MeRadioBtn.setTextSize(18);
				MeRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				SettingRadioBtn.setTextSize(18);
				SettingRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				break;
			case R.id.video_radiobtn:
				mainHost.setCurrentTabByTag("video_tab");
				VideoLP.topMargin = 5;
				VideoRadioBtn.setLayoutParams(VideoLP);
				MsgLP.topMargin = 0;
				MsgRadioBtn.setLayoutParams(MsgLP);
				NearbyLP.topMargin = 0;
				NearbyRadioBtn.setLayoutParams(NearbyLP);
				MeLP.topMargin = 0;
				MeRadioBtn.setLayoutParams(MeLP);
				SetingLP.topMargin=0;
				SettingRadioBtn.setLayoutParams(SetingLP);
				MsgRadioBtn.setTextSize(18);
				MsgRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				NearbyRadioBtn.setTextSize(18);
				NearbyRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				VideoRadioBtn.setTextSize(22);
				VideoRadioBtn.setTextColor(Color.YELLOW);
				MeRadioBtn.setTextSize(18);
				MeRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				SettingRadioBtn.setTextSize(18);
				SettingRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				break;
			case R.id.me_radiobtn:
				mainHost.setCurrentTabByTag("me_tab");
				MeLP.topMargin = 5;
				MeRadioBtn.setLayoutParams(MeLP);
				MsgLP.topMargin = 0;
				MsgRadioBtn.setLayoutParams(MsgLP);
				NearbyLP.topMargin = 0;
				NearbyRadioBtn.setLayoutParams(NearbyLP);
				VideoLP.topMargin = 0;
				VideoRadioBtn.setLayoutParams(VideoLP);
				SetingLP.topMargin=0;
				SettingRadioBtn.setLayoutParams(SetingLP);
				MsgRadioBtn.setTextSize(18);
				MsgRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				NearbyRadioBtn.setTextSize(18);
				NearbyRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				MeRadioBtn.setTextSize(22);
				MeRadioBtn.setTextColor(Color.YELLOW);
				VideoRadioBtn.setTextSize(18);
				VideoRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				SettingRadioBtn.setTextSize(18);
				SettingRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				break;
			case R.id.setting_radiobtn:
				mainHost.setCurrentTabByTag("setting_tab");
				SetingLP.topMargin = 5;
				SettingRadioBtn.setLayoutParams(SetingLP);
				MsgLP.topMargin = 0;
				MsgRadioBtn.setLayoutParams(MsgLP);
				NearbyLP.topMargin = 0;
				NearbyRadioBtn.setLayoutParams(NearbyLP);
				VideoLP.topMargin = 0;
				VideoRadioBtn.setLayoutParams(VideoLP);
				MeLP.topMargin = 0;
				MeRadioBtn.setLayoutParams(MeLP);
				MsgRadioBtn.setTextSize(18);
				MsgRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				NearbyRadioBtn.setTextSize(18);
				NearbyRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				SettingRadioBtn.setTextSize(22);
				SettingRadioBtn.setTextColor(Color.YELLOW);
				VideoRadioBtn.setTextSize(18);
				VideoRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				MeRadioBtn.setTextSize(18);
				MeRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				break;
			default:
				break;
			}
		}
	}
	
	private void setupFragment() {
		// setup() is required before addTab when the TabHost is found by id rather than supplied
		// by a TabActivity.
		mainHost.setup();
		// These tags must match the ones passed to setCurrentTabByTag in onCheckedChanged.
		mainHost.addTab(buildTabSpec("msg_tab", R.string.str_msg, R.id.msg_frag));
		mainHost.addTab(buildTabSpec("nearby_tab", R.string.str_nearby, R.id.nearby_frag));
		mainHost.addTab(buildTabSpec("video_tab", R.string.str_video, R.id.video_frag));
		mainHost.addTab(buildTabSpec("me_tab", R.string.str_me, R.id.me_frag));
		mainHost.addTab(buildTabSpec("setting_tab", R.string.str_setting, R.id.setting_frag));
		// Tabs are added before any button is checked, since the check switches to its tab by tag.
		if(tag==3){
			MeRadioBtn.setChecked(true);
		}else{
			VideoRadioBtn.setChecked(true);
		}
	}
	
	/**
	 * Builds a tab whose indicator text is the string resource resLabel and whose content is the
	 * existing view with id resFragment.
	 */
	public TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resFragment) {
		return this.mainHost
				.newTabSpec(tag)
				.setIndicator(this.getString(resLabel))
				.setContent(resFragment);
	}

	/**
	 * Set true on resume and false when the user leaves by choice or exits with back; onPause
	 * leaves it unchanged.
	 */
	public static boolean isForeground = false;
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// onCreate 总会注册, 缺 uid 时也一样
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Called when the user sends the activity to the background by their own action, such as
		// pressing Home.
		isForeground = false;
	}
	
	/**
	 * Inner class so it can reach mApplication; on MAINAGE_RECEIVED_ACTION it calls connect with
	 * the app uid as both arguments and ignores any other action.
	 */
	public class MainBroadcastReceiver extends BroadcastReceiver {
		@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("MAINAGE_RECEIVED_ACTION".equals(action)) {
					mApplication.connect(mApplication.AppUid,mApplication.AppUid);
				}else {
					return;
				}  
		}
	}
	
	  // 点击返回事件
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // Only key-down events are handled; other actions fall through to the default
	        // handling.
	        if (event.getAction() == KeyEvent.ACTION_DOWN)
	        {
	            switch (keyCode)
	            {
	            case KeyEvent.KEYCODE_BACK:
	            	// The first press always shows the toast because touchTime starts at 0.
	            	// Example: presses at 10000 and 11500 ms are 1500 ms apart, under waitTime
	            	// 2000, so the second press exits. A gap of 2000 or more shows the toast again
	            	// and restarts the window.
	            	long currentTime = System.currentTimeMillis();
	            	 if ((currentTime - touchTime) >= waitTime) {
	                        Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
	                        touchTime = currentTime;
	                    } else {
	                    	isForeground = false;
	                    	 mApplication.exit();//退出所有activity
	                    }
	                // Back is consumed in both branches, so the default back handling never
	                // finishes the activity.
	                return true;
	            }
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    
	 
		private static final String TAG = "[MainActivity]";
		// for push
		private static final int MSG_SET_ALIAS = 1001;  
		
		/**
		 * Built during field initialisation on the main thread, so its messages run on the main
		 * looper. setAlias and the timeout retry both send MSG_SET_ALIAS here, carrying the alias
		 * as msg.obj.
		 */
		private final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SET_ALIAS:
					// Tags are passed as null; the outcome arrives in mAliasCallback.
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				default:				
					Log.i(TAG, "Unhandled msg - " + msg.what);
				}
			}
		};
		
		private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				switch (code) {
				case 0:
					break;

				case 6002:
					// 超时，60秒后重试
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);						
					} 
					break;

				default:
					logs = "Failed with errorCode = " + code;
				}

			}
			
		};
		
		/**
		 * Trims the uid and shows a toast instead of proceeding when the result is empty or
		 * ExampleUtil.isValidTagAndAlias refuses it. A null uid is ignored silently. The JPush
		 * call itself is made later by mHandler.
		 */
		private void setAlias(String UID) {
			if(UID !=null){
				String alias = UID.toString().trim();
				if (TextUtils.isEmpty(alias)) {
					Toast.makeText(this, "error_alias_empty", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!ExampleUtil.isValidTagAndAlias(alias)) {
					Toast.makeText(this, "error_tag_gs_empty", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 调用JPush API设置Alias
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
			}
		}
}
