/*
 * Runs the ringing screen of a video call with one peer and drives it until the user answers,
 * refuses or cancels, or the wait times out. onCreate reads the peer from the Intent extras and
 * starts the ringtone and vibration according to the first stored call-settings row. It may also
 * push a notice to the peer, then picks one of two layouts by isReceiveCall: a waiting layout with
 * a one-second dot animation and a 45-tick timeout, or an answer layout whose peer profile
 * getUserTask fills in. onPause does the shared cleanup of ringing and application call state, and
 * onDestroy stops the timer and releases the player.
 */
package com.zennetra.meiliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.VideoReceiver;
import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoacceptActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlconnect, rlaccept;
	private Button mConnCloseButton, mChatCloseButton;
	private Button mAcceptOkButton, mAcceptCloseButton;
	private ImageView mConnIvPic, mAcceptIvPic;
	private TextView mConnState, mConnUname, mConnUinfo, mAcceptUname,
			mVideostate;
	private Handler handler = new Handler();
	/**
	 * count cycles 0 to 2 to choose how many dots the waiting text shows; connecttimesta counts
	 * every tick since the timer began and is compared with connecttimeend (45), so the waiting
	 * screen closes about 45 seconds after it opens.
	 */
	private long count = 0, connecttimesta = 0;
	private long connecttimeend = 45;
	private boolean run = false;
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private ArrayList<String> messages = new ArrayList<String>();
	private Handler mHandler = new Handler();
	private String mName, mPUid, mPic, mUid, mVid;
	/**
	 * Read from the extra "isReceiveCall", defaulting to true when absent; true selects the
	 * waiting layout, false the layout with accept and refuse buttons, and only false allows
	 * vibration.
	 */
	public boolean isReceiveCall;
	private int state = -1;
	private ArrayList<CallEntity> call = new ArrayList<CallEntity>();
	private Vibrator vibrator = null;
	private ContentResolver resolver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//保持屏幕常亮状态下使用FLAG_KEEP_SCREEN_ON标志
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_videoaccept);

		// Static handle to the most recently created instance, so code outside this class can
		// reach this screen.
		VActivity = this;

		mName = getIntent().getStringExtra("pname");
		mPic = getIntent().getStringExtra("pavatarUrl");
		mPUid = getIntent().getStringExtra("puid");
		mVid = getIntent().getStringExtra("vid");

		// -1 when the extra is absent; both -1 and 2 suppress the push sent below.
		int Stat = getIntent().getIntExtra("stat", -1);
		isReceiveCall = getIntent().getBooleanExtra("isReceiveCall", true);
		mUid = mApplication.AppUid;

		mApplication.mVideoacceptActivity = true;

		ImageLoader imageLoader = new ImageLoader(this);
		rlconnect = (RelativeLayout) findViewById(R.id.video_rl_connect);
		rlaccept = (RelativeLayout) findViewById(R.id.video_rl_accept);

		// onCreate does not return here, so the setup below still runs after the login screen has
		// been started.
		if (mApplication.AppUid == null) {
			mApplication.exit();
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("LoginState", 0);
			startActivity(login);
		}

		// 铃声和震动的加入
		resolver = this.getContentResolver();
		vibrator = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
		// Row 0 of the stored call settings holds the sound and shake switches; getCall must
		// return at least one row or get(0) throws.
		call = DbDataOperation.getCall(resolver);
		if (call.get(0).getSound() == 1) {
			playMusic();
		}
		if (call.get(0).getShake() == 1) {
			if (!isReceiveCall) {
				// Timings in milliseconds: wait 2 s, vibrate 1 s, wait 2 s, vibrate 1 s; repeat
				// index 0 loops the whole pattern until vibrator.cancel() in onClick or onPause.
				long[] pattern = { 2000, 1000, 2000, 1000 };
				vibrator.vibrate(pattern, 0);
			}
		}

		// For example stat 1 sends the push, while stat 2 or a missing extra skips it.
		if (Stat != 2 && Stat != -1) {
			// 发送推送给对方
			XmpPush XTask = new XmpPush();
			String pushUrl = getString(R.string.str_gethttp_url) + "adr/misc.php?ac=xmpPush"
					+ "&type=" + mApplication.AppHash + "&puid=" + mPUid + "&uid="
					+ mApplication.AppUid;
			XTask.execute(pushUrl);
		}

		if (isReceiveCall) {
			mConnCloseButton = (Button) findViewById(R.id.connect_bnt_close);
			mConnCloseButton.setOnClickListener(this);
			mConnUname = (TextView) findViewById(R.id.connect_tv_username);
			mConnUinfo = (TextView) findViewById(R.id.accept_bnt_info);
			mConnUinfo.setVisibility(View.GONE);
			mConnUname.setText(mName);
			mConnIvPic = (ImageView) findViewById(R.id.connect_iv_pic);
			imageLoader.DisplayImage(mPic, mConnIvPic);
			mConnState = (TextView) findViewById(R.id.connect_tv_state);
			rlconnect.setVisibility(View.VISIBLE);
			rlaccept.setVisibility(View.GONE);

			// The first tick fires one second from now; run stays true for the life of the screen,
			// so the task keeps reposting itself.
			run = true;
			handler.postDelayed(task, 1000);

		} else {
			mAcceptUname = (TextView) findViewById(R.id.accept_bnt_username);
			mConnUinfo = (TextView) findViewById(R.id.accept_bnt_info);
			mConnUinfo.setVisibility(View.VISIBLE);
			mAcceptCloseButton = (Button) findViewById(R.id.accept_bnt_close);
			mAcceptCloseButton.setOnClickListener(this);
			mAcceptOkButton = (Button) findViewById(R.id.accept_bnt_ok);
			mAcceptOkButton.setOnClickListener(this);
			mAcceptIvPic = (ImageView) findViewById(R.id.accept_iv_pic);
			mVideostate = (TextView) findViewById(R.id.video_text_state);
			rlconnect.setVisibility(View.GONE);
			rlaccept.setVisibility(View.VISIBLE);

			// 获取用户资料
			getUserTask UTask = new getUserTask();
			String url = getString(R.string.str_gethttp_url)
					+ "adr/user.php?ac=space&type=" + mApplication.AppHash
					+ "&puid=" + mPUid + "&uid=" + mUid;
			UTask.execute(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops the timer from touching views or calling finish after
		// destruction; once released, the player cannot be started again.
		handler.removeCallbacks(task);
		mMediaPlayer.release();
		// 没接通就结束时恢复来电解开的锁屏; 接通后由视频界面结束时恢复
		if (!mApplication.mVideoCall) {
			VideoReceiver.reenableKeyguard();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Any pause, including the one caused by finish after accepting, stops ringtone and
		// vibration and clears this peer's call and the call flags in the application.
		mMediaPlayer.stop();// 停止音频的播放
		vibrator.cancel();// 停止震动
		mApplication.removeCall(mPUid);
		mApplication.mVideoacceptActivity = false;
		mApplication.mVideoCall = false;

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Back sends sendvideoCallCancel, the same as the waiting-screen close button. The
	 * accept-screen close and onUserLeaveHint use sendvideoAnswerRefuse instead.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the press of Back is handled; its release and every other key go to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				mMediaPlayer.stop();// 停止音频的播放
				mApplication.sendvideoCallCancel(mPUid);
				finish();
				return true;
			}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by Home or a similar action, so the call is refused rather
		// than left ringing in the background.
		super.onUserLeaveHint();
		mMediaPlayer.stop();// 停止音频的播放
		mApplication.sendvideoAnswerRefuse(mPUid);
		finish();
	}

	private void playMusic() {
		try {

			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset returns the player to the idle state, so setDataSource is allowed even if the
			// player was used before.
			mMediaPlayer.reset();
			mMediaPlayer.setLooping(true);
			AssetFileDescriptor localAssetFileDescriptor = this.getAssets()
					.openFd("561118.m4r");
			mMediaPlayer.setDataSource(
					localAssetFileDescriptor.getFileDescriptor(),
					localAssetFileDescriptor.getStartOffset(),
					localAssetFileDescriptor.getLength());
			// The descriptor may be closed once setDataSource has returned; the player does not
			// need it afterwards.
			localAssetFileDescriptor.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {

						}
					});

		} catch (Exception e) {
			// A missing asset or a player error is only logged, and the screen carries on without
			// a ringtone.
			e.printStackTrace();
		}
	}

	/**
	 * Reposts itself every second while run is true, until onDestroy removes it. Over ticks 1, 2,
	 * 3 the text shows one, two, then three dots, and count resets to 0 on the third.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (run) {
				handler.postDelayed(this, 1000);
				count++;
				connecttimesta++;
			}

			// count%3 is tested first so that 3 gets three dots; 2 falls through to the %2 branch
			// and 1 to the %1 branch.
			if (count % 3 == 0) {
				mConnState.setText("等待接通 ...");
				count = 0;
			} else if (count % 2 == 0) {
				mConnState.setText("等待接通 ..");
			} else if (count % 1 == 0) {
				mConnState.setText("等待接通 .");
			} else {
				mConnState.setText("等待接通 ");
			}
			// Equality is enough because connecttimesta grows by exactly one per tick; on the 45th
			// tick the screen closes without sending a cancel or refuse to the peer.
			if (connecttimesta == connecttimeend) {
				mMediaPlayer.stop();// 停止音频的播放
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connect_bnt_close: {
			mMediaPlayer.stop();// 停止音频的播放
			mApplication.sendvideoCallCancel(mPUid);
			vibrator.cancel();// 停止震动
			finish();
		}
			break;
		case R.id.accept_bnt_close: {
			mMediaPlayer.stop();// 停止音频的播放
			mApplication.sendvideoAnswerRefuse(mPUid);
			vibrator.cancel();// 停止震动
			finish();
		}
			break;
		case R.id.accept_bnt_ok: {
			mMediaPlayer.stop();// 停止音频的播放
			// The room id is sent before the acceptance; VideoChatActivity is then given this
			// user's own uid as VideoRoomId.
			mApplication.sendvideoRoomId(mPUid);
			mApplication.sendOKvideoCall(mPUid);
			vibrator.cancel();// 停止震动
			// finish only marks this activity for closing, so the code below still runs and opens
			// the chat screen.
			finish();
			Intent intent1 = new Intent(this, VideoChatActivity.class);
			intent1.putExtra("puid", mPUid);
			intent1.putExtra("VideoRoomId", mUid);
			// Takes whatever the accept layout shows, which is the peer's nickname only after
			// getUserTask has set it.
			intent1.putExtra("pname", mAcceptUname.getText());
			intent1.putExtra("isReceiveCall", false);
			intent1.putExtra("vid", mVid);
			startActivity(intent1);
		}
			break;
		default:
			break;
		}
	}

	// ===============================网络请求=====================================
	// 发送推送
	class XmpPush extends AsyncTask<Object, Object, Object> {
		public XmpPush() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@SuppressLint("InlinedApi")
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (!httpRequesterr(result)) {
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 获取用户资料
	class getUserTask extends AsyncTask<Object, Object, Object> {
		public getUserTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@SuppressLint({ "InlinedApi", "NewApi" })
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Only a reply that httpRequesterr accepts is parsed; any other leaves the accept
			// layout unchanged.
			if (!httpRequesterr(result)) {
			} else {
				try {

					JSONObject jsonObject = new JSONObject(result.toString());

					if (jsonObject.getBoolean("status")) {
						JSONObject obj = new JSONObject(result.toString())
								.getJSONObject("data");

						// getString or getInt throws JSONException when its key is missing, which
						// skips every view update below.
						String nickname = obj.getString("nickname");
						String avaterURL = obj.getString("avatarUrl");
						int sex = obj.getInt("sex");
						String province = obj.getString("province");
						String city = obj.getString("city");
						String distance = obj.getString("distance");

						String strsex = "";
						// Any sex value other than 1, including 0, is shown as 女.
						if (sex == 1) {
							strsex = "男";
						} else {
							strsex = "女";
						}
						mConnUinfo.setText(strsex + "/" + province + "/" + city
								+ "/" + distance);
						ImageLoader imageLoader = new ImageLoader(
								VideoacceptActivity.this);
						imageLoader.DisplayImage(avaterURL, mAcceptIvPic, sex,3);
						mAcceptUname.setText(nickname);
						// The per-minute price is AppVideoRose times the exchange price as a
						// float, e.g. 10 and 0.5 give "对方愿意花5.0元/分钟".
						mVideostate.setText("对方愿意花"+mApplication.AppVideoRose*mApplication.Appexchangeprice.floatValue()+"元/分钟\n请求与您视频聊天");
					} else {
						showCustomToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	public static Activity VActivity;
}
