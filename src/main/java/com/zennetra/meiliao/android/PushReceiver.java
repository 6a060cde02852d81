/*
 * Listens only for the push library's custom-message action and routes each message by the extras
 * JSON. Missing or unparseable extras become an empty object and count as a non-chat push. Every
 * route works through app broadcasts read by Me, ChatActivity, LMsgList and Msg, plus a
 * notification on the list route.
 */
package com.zennetra.meiliao.android;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zennetra.meiliao.activity.ChatActivity;
import com.zennetra.meiliao.fragment.LMsgList;
import com.zennetra.meiliao.fragment.Me;
import com.zennetra.meiliao.fragment.Msg;
import com.zennetra.meiliao.sqlite.DbDataOperation;

import org.json.JSONObject;

/**
 * JPush 自定义消息: extras 的 type 为 "1" 是聊天消息(uid、nickname、avatarUrl 为发送者)。
 * 正开着与发送者的聊天界面时交给它, 否则发通知并刷新消息列表; 其他推送刷新"我"页面。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		JSONObject extrasJson;
		try {
			extrasJson = new JSONObject(extras);
		} catch (Exception e) {
			extrasJson = new JSONObject();
		}
		// A missing or non-"1" type, including unparseable extras, only makes the Me page reload.
		if (!"1".equals(extrasJson.optString("type"))) {
			context.sendBroadcast(new Intent(Me.MESSAGE_RECEIVED_ACTION));
		} else if (ChatActivity.isForeground && extrasJson.optString("uid").equals(ChatActivity.mPUid)) {
			// 聊天界面从服务器取新消息("1" 只重读本地库)
			Intent chat = new Intent(ChatActivity.MESSAGE_RECEIVED_ACTION);
			chat.putExtra(ChatActivity.KEY_MESSAGE, "0");
			context.sendBroadcast(chat);
		} else {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The raw message and extras go unchanged to both the notification and the list
			// broadcast; the last argument is read from the local database.
			NotificationHelper.showMessageNotification(context, nm, extrasJson.optString("nickname"), message, extras,
					DbDataOperation.getCall(context.getContentResolver()));
			Intent list = new Intent(LMsgList.MESSAGE_RECEIVED_ACTION);
			list.putExtra(LMsgList.KEY_MESSAGE, message);
			list.putExtra(LMsgList.KEY_EXTRAS, extras);
			context.sendBroadcast(list);
			// Msg 页切到消息列表
			Intent tab = new Intent(Msg.MSGMESSAGE_RECEIVED_ACTION);
			tab.putExtra("key", "1");
			context.sendBroadcast(tab);
		}
	}
}
