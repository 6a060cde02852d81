/*
 * Hosts a three-tab message screen: a TabHost whose tabs are switched by three RadioButtons. The
 * checked button is drawn at size 22 in yellow and lifted by a 5-pixel bottom margin, while the
 * other two go back to size 18, white, with no margin. onCreateView inflates the layout, wires the
 * buttons to onCheckedChanged, builds the tabs in setupFragment and registers a MessageReceiver on
 * the host activity; onDestroyView unregisters it. The buttons, their LayoutParams and mainHost
 * are shared fields, so they must be assigned before setupFragment or the receiver touch them.
 */
package com.zennetra.meiliao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseFragment;

public class Msg extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	public TabHost mainHost;
	public RadioButton MsgListRadioBtn, FriendListRadioBtn, FocusListRadioBtn;
	/**
	 * These are the buttons' own layout objects. Changing bottomMargin and passing one back
	 * through setLayoutParams moves its button. The casts in onCreateView assume each button's
	 * parent is a LinearLayout.
	 */
	public LinearLayout.LayoutParams MsgListLP, FriendListLP, FocusListLP;
	/**
	 * 新消息广播接收者
	 */
	private MessageReceiver MsgMessageReceiver;
	private View view;
	/**
	 * 消息广播的intent字符串
	 */
	public static final String MSGMESSAGE_RECEIVED_ACTION = "com.zennetra.meiliao.fragment.Msg.MESSAGE_RECEIVED_ACTION";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes are not resolved against the
		// container; the result is kept in view and returned.
		view = inflater.inflate(R.layout.fragment_msg, null);
		/* 选项卡绑定 */
		mainHost = (TabHost) view.findViewById(android.R.id.tabhost);
		/* 获取Radibutton并设置事件 */
		MsgListRadioBtn = (RadioButton) view
				.findViewById(R.id.msglist_radiobtn);
		FriendListRadioBtn = (RadioButton) view
				.findViewById(R.id.friendlist_radiobtn);
		FocusListRadioBtn = (RadioButton) view
				.findViewById(R.id.focuslist_radiobtn);
		// All three buttons share this fragment as listener, and onCheckedChanged tells them apart
		// by view id.
		MsgListRadioBtn.setOnCheckedChangeListener(this);
		FriendListRadioBtn.setOnCheckedChangeListener(this);
		FocusListRadioBtn.setOnCheckedChangeListener(this);
		/* 获取Radibutton布局参数 */
		MsgListLP = (LinearLayout.LayoutParams) MsgListRadioBtn
				.getLayoutParams();
		FriendListLP = (LinearLayout.LayoutParams) FriendListRadioBtn
				.getLayoutParams();
		FocusListLP = (LinearLayout.LayoutParams) FocusListRadioBtn
				.getLayoutParams();
		/* 设置 Fragment */
		setupFragment();
		// Msg挂载message接收器
		registerMsgMessageReceiver();
		return view;
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is acted on; the button being unchecked also fires this
		// callback with false and is ignored, so each switch does its work once. For example,
		// checking the friend button selects friendlist_tab and gives that button margin 5, size
		// 22 and yellow, then resets the message and focus buttons to margin 0, size 18 and white.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.msglist_radiobtn:
				mainHost.setCurrentTabByTag("msglist_tab");
				// bottomMargin is changed on the shared params object and only takes effect once
				// that object is passed back through setLayoutParams, which requests a new layout.
				MsgListLP.bottomMargin = 5;
				MsgListRadioBtn.setLayoutParams(MsgListLP);
				FriendListLP.bottomMargin = 0;
				FriendListRadioBtn.setLayoutParams(FriendListLP);
				FocusListLP.bottomMargin = 0;
				FocusListRadioBtn.setLayoutParams(FocusListLP);
				/* 设置颜色和大小 */
				FocusListRadioBtn.setTextSize(18);
				FocusListRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				FriendListRadioBtn.setTextSize(18);
				FriendListRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				MsgListRadioBtn.setTextSize(22);
				MsgListRadioBtn.setTextColor(Color.YELLOW);
				break;
			case R.id.friendlist_radiobtn:
				mainHost.setCurrentTabByTag("friendlist_tab");
				MsgListLP.bottomMargin = 0;
				MsgListRadioBtn.setLayoutParams(MsgListLP);
				FriendListLP.bottomMargin = 5;
				FriendListRadioBtn.setLayoutParams(FriendListLP);
				FocusListLP.bottomMargin = 0;
				FocusListRadioBtn.setLayoutParams(FocusListLP);
				/* 设置颜色和大小 */
				MsgListRadioBtn.setTextSize(18);
				MsgListRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				FocusListRadioBtn.setTextSize(18);
				FocusListRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				FriendListRadioBtn.setTextSize(22);
				FriendListRadioBtn.setTextColor(Color.YELLOW);
				break;
			case R.id.focuslist_radiobtn:
				mainHost.setCurrentTabByTag("focuslist_tab");
				MsgListLP.bottomMargin = 0;
				MsgListRadioBtn.setLayoutParams(MsgListLP);
				FriendListLP.bottomMargin = 0;
				FriendListRadioBtn.setLayoutParams(FriendListLP);
				FocusListLP.bottomMargin = 5;
				FocusListRadioBtn.setLayoutParams(FocusListLP);
				/* 设置颜色和大小 */
				MsgListRadioBtn.setTextSize(18);
				MsgListRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				FriendListRadioBtn.setTextSize(18);
				FriendListRadioBtn.setTextColor(Color.parseColor("#ffffffff"));
				FocusListRadioBtn.setTextSize(22);
				FocusListRadioBtn.setTextColor(Color.YELLOW);
				break;
			// Ids other than the three buttons are ignored.
			default:
				break;
			}
		}

	}

	private void setupFragment() {
		// setup() must run before addTab because this TabHost is found by id rather than supplied
		// by a TabActivity.
		mainHost.setup();
		mainHost.addTab(buildTabSpec("msglist_tab", R.string.str_msg,
				R.id.MsgList_frag));
		mainHost.addTab(buildTabSpec("friendlist_tab", R.string.str_friend,
				R.id.FriendList_frag));
		mainHost.addTab(buildTabSpec("focuslist_tab", R.string.str_focus,
				R.id.FocusList_frag));
		/* 默认选中状态设置 */
		MsgListRadioBtn.setChecked(true);
		// setChecked(true) fires onCheckedChanged only if the button was not already checked, so
		// the default styling is also applied directly here.
		MsgListRadioBtn.setTextSize(22);
		MsgListRadioBtn.setTextColor(Color.YELLOW);
		MsgListLP.bottomMargin = 5;
		MsgListRadioBtn.setLayoutParams(MsgListLP);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerMsgMessageReceiver in onCreateView, so the receiver stays registered
		// only while this view exists, and on the same activity it was registered with.
		getActivity().unregisterReceiver(MsgMessageReceiver);
	}

	/**
	 * Each tab's content is a view id inside the TabHost's own layout, and the indicator text
	 * comes from a string resource.
	 */
	public TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resFragment) {
		return mainHost.newTabSpec(tag).setIndicator(getString(resLabel))
				.setContent(resFragment);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 为Mag注册消息接收器
	 */
	public void registerMsgMessageReceiver() {
		MsgMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Sets a high priority on the filter, which affects delivery order only for ordered
		// broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MSGMESSAGE_RECEIVED_ACTION);
		// Registered on the activity rather than the application context, so onDestroyView
		// unregisters through getActivity() as well.
		getActivity().registerReceiver(MsgMessageReceiver, filter);
	}

	/**
	 * 消息广播接收者，收到后切换到消息列表
	 * 
	 */

	public class MessageReceiver extends BroadcastReceiver {
		/**
		 * Filters on the action before reading the extra, because onReceive gets whatever intents
		 * reach this receiver.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MSGMESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// Only an extra "key" equal to "1" switches the tab; other values or a missing
				// extra do nothing, and calling equals on the literal handles a null extra.
				if ("1".equals(intent.getStringExtra("key"))) {

					// Checking the message button triggers onCheckedChanged, which selects
					// msglist_tab and resets the other two buttons. The lines below restyle it
					// even if it was already checked.
					MsgListRadioBtn.setChecked(true);
					MsgListRadioBtn.setTextSize(22);
					MsgListRadioBtn.setTextColor(Color.YELLOW);
					MsgListLP.bottomMargin = 5;
					MsgListRadioBtn.setLayoutParams(MsgListLP);

				}
			}
		}

	}
}
