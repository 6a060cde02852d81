/*
 * Shows a running call: the peer's name, an mm:ss timer and a hang-up button. onCreate sets
 * mApplication.mVideoCall and registers for the cancel broadcast. onDestroy stops the timer,
 * unregisters, clears the flag and re-enables the keyguard, so the in-call state is undone however
 * the screen closes. Hanging up signals the peer; a cancel broadcast for this peer's uid closes
 * the screen.
 */
package com.zennetra.meiliao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.VideoReceiver;

/**
 * 视频通话界面：对方名字、通话时长、挂断。
 * 音视频流本身要摄像头和媒体服务器(按 extras 里的 VideoRoomId 进房间，vid 为计费的通话id)，这里不重建：
 * surface_local / surface_remote 两块只是画面的占位。
 * 挂断时通知对方并关闭；对方挂断(VIDEOCALLCANCEL 广播)时也关闭。
 */
public class VideoChatActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTime;
	private String mPuid;
	/**
	 * The first tick comes one second after onCreate and shows 00:01.
	 */
	private int mSeconds = 0;
	private Handler handler = new Handler();

	private BroadcastReceiver mCancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A cancel for any other uid is ignored, so it cannot end this call.
			if (mPuid != null && mPuid.equals(intent.getStringExtra("puid"))) {
				finish();
			}
		}
	};

	// 每秒刷新通话时长 mm:ss
	private Runnable tick = new Runnable() {
		public void run() {
			mSeconds++;
			// 75 seconds shows 01:15; minutes are not capped, so one hour shows 60:00.
			mTime.setText(String.format("%02d:%02d", mSeconds / 60, mSeconds % 60));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_videochat);

		mPuid = getIntent().getStringExtra("puid");
		// 接听方传来的是 TextView 的文字(CharSequence)
		((TextView) findViewById(R.id.video_Tv_name)).setText(getIntent().getCharSequenceExtra("pname"));
		mTime = (TextView) findViewById(R.id.txt_time);
		findViewById(R.id.chat_bnt_close).setOnClickListener(this);

		// BaseApplication reads this flag to refuse outgoing calls and to reply busy to incoming
		// ones.
		mApplication.mVideoCall = true;
		registerReceiver(mCancelReceiver, new IntentFilter(VideoReceiver.VIDEOCALLCANCEL_RECEIVED_ACTION));
		handler.postDelayed(tick, 1000);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_bnt_close) {
			// The peer is told first; cleanup happens in onDestroy.
			mApplication.sendvideoCallCancel(mPuid);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(tick);
		unregisterReceiver(mCancelReceiver);
		mApplication.mVideoCall = false;
		VideoReceiver.reenableKeyguard();
		super.onDestroy();
	}
}
