/*
 * Hosts a settings screen whose buttons each lead to one action: opening another activity, asking
 * before clearing cached folders or stored messages, checking for an update, or logging out.
 * onCreateView inflates the layout, wires all eleven buttons to this fragment as their click
 * listener, and keeps the content resolver for later. onClick then dispatches on the clicked
 * view's id. It relies on onCreate having stored the application object first, because the update
 * check and logout read state from it. The StatService calls in onResume and onPause bracket each
 * span in which the fragment is visible.
 */
package com.zennetra.meiliao.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.CallSetActivity;
import com.zennetra.meiliao.activity.ChatActivity;
import com.zennetra.meiliao.activity.EditPassActivity;
import com.zennetra.meiliao.activity.HideActivity;
import com.zennetra.meiliao.activity.LoginActivity;
import com.zennetra.meiliao.activity.MainActivity;
import com.zennetra.meiliao.activity.PaytopActivity;
import com.zennetra.meiliao.activity.QuestionActivity;
import com.zennetra.meiliao.activity.WithdrawMoneyActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseFragment;
import com.zennetra.meiliao.android.CONSTANTS;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.FileUtils;
import com.zennetra.meiliao.util.UpdateManager;

public class Setting extends BaseFragment implements OnClickListener {
	private View view;
	/**
	 * Set in onCreate. onClick reads AppUid and AppHash from it for the update check, and msgList
	 * and exit() on logout, so no click may be handled before onCreate has run.
	 */
	protected BaseApplication mApplication;
	private Button mPayros, mTixianrmb, mYinshi, mTixing, mWenti, mQingchu,
			mJiancha, mQingkongxiaoxi, mOutlogin, mPass,mKefu;
	private ContentResolver resolver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root is not attached here; the fragment framework
		// attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_setting, null);

		mPayros = (Button) view.findViewById(R.id.payros);
		mPayros.setOnClickListener(this);
		mTixianrmb = (Button) view.findViewById(R.id.tixianrmb);
		mTixianrmb.setOnClickListener(this);
		mYinshi = (Button) view.findViewById(R.id.yinshi);
		mYinshi.setOnClickListener(this);
		mTixing = (Button) view.findViewById(R.id.tixing);
		mTixing.setOnClickListener(this);
		mWenti = (Button) view.findViewById(R.id.wenti);
		mWenti.setOnClickListener(this);
		mQingchu = (Button) view.findViewById(R.id.qingchu);
		mQingchu.setOnClickListener(this);
		mJiancha = (Button) view.findViewById(R.id.jiancha);
		mJiancha.setOnClickListener(this);
		mQingkongxiaoxi = (Button) view.findViewById(R.id.qingkongxiaoxi);
		mQingkongxiaoxi.setOnClickListener(this);
		mOutlogin = (Button) view.findViewById(R.id.outlogin);
		mOutlogin.setOnClickListener(this);
		mPass = (Button) view.findViewById(R.id.pass);
		mPass.setOnClickListener(this);
		mKefu = (Button) view.findViewById(R.id.kefu);
		mKefu.setOnClickListener(this);
		// Kept in a field so the confirm handler in showClearMsgDialog can delete messages without going
		// back to the activity.
		resolver = getActivity().getContentResolver();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the StatService.onPause call in onPause so that the statistics library sees
		// matching start and end events for this fragment.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {

		// Every button bound in onCreateView shares this handler, and the branch is chosen by view
		// id. An id with no case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.payros:
			Intent payros = new Intent(getActivity(), PaytopActivity.class);
			startActivity(payros);
			break;
		case R.id.tixianrmb:
			Intent tixianrmb = new Intent(getActivity(),
					WithdrawMoneyActivity.class);
			startActivity(tixianrmb);
			break;
		case R.id.yinshi:
			Intent yinshi = new Intent(getActivity(), HideActivity.class);
			startActivity(yinshi);
			break;
		case R.id.tixing:
			Intent tixing = new Intent(getActivity(), CallSetActivity.class);
			startActivity(tixing);
			break;
		case R.id.wenti:
			Intent wenti = new Intent(getActivity(), QuestionActivity.class);
			startActivity(wenti);
			break;
		case R.id.qingchu:
			showClearCacheDialog("您确定要清空缓存？");
			break;
		case R.id.jiancha:

			// UpdateManager gets the host activity and 0. AppUid and AppHash must both be non-null
			// here, because toString is called on each before checkUpdate runs.
			UpdateManager manager = new UpdateManager(getActivity(), 0);
			manager.checkUpdate(
					mApplication.AppUid.toString(),
					mApplication.AppHash.toString());
			break;
		case R.id.qingkongxiaoxi:
			showClearMsgDialog("您确定要清空消息？");

			break;
		case R.id.pass:
			Intent pass = new Intent(getActivity(), EditPassActivity.class);
			startActivity(pass);
			break;
		case R.id.kefu:
			// ChatActivity is opened with fixed extras: the peer id string "10001", an empty name
			// and avatar URL, and psex 0.
			Intent kefu = new Intent(getActivity(), ChatActivity.class);
			kefu.putExtra("puid", "10001");
			kefu.putExtra("pname","");
			kefu.putExtra("pavatarUrl", "");
			kefu.putExtra("psex", 0);
			startActivity(kefu);
			break;
		case R.id.outlogin:
			// Logout order: clear both static foreground flags, empty msgList only if it exists,
			// let the application run exit(), and only then start LoginActivity with LoginState
			// set to 1.
			MainActivity.isForeground = false;
			ChatActivity.isForeground = false;
			if (null != mApplication.msgList) {
				mApplication.msgList.clear();
			}
			mApplication.exit();
			Intent login = new Intent(getActivity(), LoginActivity.class);
			login.putExtra("LoginState", 1);
			startActivity(login);
			break;

		default:
			break;
		}

	}

	protected void showClearCacheDialog(String text) {

		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout on first show and would overwrite an earlier setContentView. The button
		// lookups below need that custom layout to be in place already.
		final AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.common_videolist_call_diloag);

		TextView messageText = (TextView) window.findViewById(R.id.de_text);
		messageText.setText(text);
		Button cancelButton = (Button) window.findViewById(R.id.bt_no);
		cancelButton.setText("取消");
		Button okButton = (Button) window.findViewById(R.id.bt_delete);
		okButton.setText("确定");
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the image cache, camera and temp folders named in CONSTANTS. No result
				// from delFolder is checked, so the success toast appears in every case.
				FileUtils.delFolder(CONSTANTS.IMGCACH_FOLDER_PATH);
				FileUtils.delFolder(CONSTANTS.CAMERA_FOLDER_PATH);
				FileUtils.delFolder(CONSTANTS.TEMP_FOLDER_PATH);
				showCustomToast("清空缓存成功");
				dlg.dismiss();
			}
		});
	}

	/**
	 * Confirm dialog for clearing messages. It has the same layout and show-then-setContentView
	 * order as showClearCacheDialog.
	 */
	protected void showClearMsgDialog(String text) {

		final AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.common_videolist_call_diloag);

		TextView messageText = (TextView) window.findViewById(R.id.de_text);
		messageText.setText(text);
		Button cancelButton = (Button) window.findViewById(R.id.bt_no);
		cancelButton.setText("取消");
		Button okButton = (Button) window.findViewById(R.id.bt_delete);
		okButton.setText("确定");
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the messages through the resolver kept in onCreateView. It then sends a
				// broadcast carrying this action string so that receivers registered for it learn
				// the list was emptied, and only after that shows the toast and closes the dialog.
				DbDataOperation.delMsgList(resolver);
				Intent msgIntent = new Intent(
						"com.zennetra.meiliao.fragment.LMsgList.MESSAGE_RECEIVED_ACTION");
				getActivity().sendBroadcast(msgIntent);
				showCustomToast("清空消息成功");
				dlg.dismiss();
			}
		});
	}

}
