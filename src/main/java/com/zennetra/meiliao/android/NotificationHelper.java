/*
 * Builds and posts a message notification from a push payload. The extras JSON chooses the
 * activity opened on tap and the partner data passed to it, the title picks the notification id,
 * and the first CallEntity's sound and shake settings control the channel on Android O and later
 * or the defaults before it. showMessageNotification builds the notification, then
 * showMessageNotificationLocal adds lights and effects and posts it.
 */
package com.zennetra.meiliao.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.ChatActivity;
import com.zennetra.meiliao.activity.LoginActivity;
import com.zennetra.meiliao.entity.CallEntity;

import java.util.ArrayList;
import java.util.zip.Adler32;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
	/**
	 * cEntity must hold at least one entry, since its first element is read without a size check.
	 */
	public static void showMessageNotification(Context context,NotificationManager nm,String atitle, String msgContent, String extras,ArrayList<CallEntity> cEntity) {
		Intent select = new Intent();
		String tuid = null;
		String nickname = null;
		String avatarUrl = null;
		String type = null;
		try {
			// optString returns an empty string for a missing key; if extras is not valid JSON the
			// four fields stay null and a tap opens LoginActivity.
			JSONObject extrasJson = new JSONObject(extras);
			tuid = extrasJson.optString("uid");
			type = extrasJson.optString("type");
			nickname = extrasJson.optString("nickname");
			avatarUrl = extrasJson.optString("avatarUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only type "1" opens ChatActivity as a chat; any other type, empty or null, opens
		// LoginActivity with the same extras.
		if ("1".equals(type)) {
			select.setClass(context, ChatActivity.class);
			select.putExtra("Chattype", 1);
		} else {
			select.setClass(context, LoginActivity.class);
		}
		select.putExtra("puid", tuid);
		select.putExtra("pname", nickname);
		select.putExtra("pavatarUrl", avatarUrl);
		// CLEAR_TOP brings an existing instance of the target activity forward and closes the
		// activities above it instead of stacking another.
		select.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int notificationId = getNotificationID(atitle);
		// 每个标题(发送者)一个 PendingIntent, 点旧通知仍打开它自己的会话
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
				select, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// O 起声音和震动由通知渠道决定: 每种设置一个渠道
			int sound = cEntity.get(0).getSound(), shake = cEntity.get(0).getShake();
			// A channel's sound and vibration cannot be changed once it exists, so the id encodes
			// both settings: sound 1 and shake 0 give "msg10". Creating an id that already exists
			// keeps the first settings.
			NotificationChannel channel = new NotificationChannel("msg" + sound + shake, "消息", NotificationManager.IMPORTANCE_DEFAULT);
			if (sound == 0) {
				channel.setSound(null, null);
			}
			channel.enableVibration(shake != 0);
			nm.createNotificationChannel(channel);
			builder.setChannelId(channel.getId());
		}
		Notification notification = builder.setSmallIcon(R.drawable.ic_launcher).setTicker(msgContent)
				.setWhen(System.currentTimeMillis()).setContentTitle(atitle).setContentText(msgContent)
				.setContentIntent(contentIntent).build();
		showMessageNotificationLocal(context,nm, notification, notificationId,cEntity);
	}
	private static void showMessageNotificationLocal(Context context,NotificationManager nm,Notification notification,int notificationId,ArrayList<CallEntity> cEntity) {     
		// Green LED blinking 300 ms on and 1000 ms off; AUTO_CANCEL removes the notification when
		// it is tapped.
		notification.ledARGB = 0xFF00FF00;     
		notification.ledOnMS = 300;     
		notification.ledOffMS = 1000; 
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;     
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		boolean setSound=true;
		boolean setShake  = true;
		// A setting of 0 turns that effect off; with both off, defaults are left unchanged (before O).
		if(cEntity.get(0).getSound()==0){
			 setSound=false;
		}
		if(cEntity.get(0).getShake()==0){
			setShake  = false;
		}
		if(setSound&&setShake) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		}
		else if (setSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		else if(setShake) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		} 
		// Posting with an id already in use replaces that notification, so a newer message with
		// the same title takes the place of the older one.
		nm.notify(notificationId,notification);
	}
	/**
	 * Maps a title to an id via an Adler32 checksum of its bytes in the platform default charset;
	 * null or empty gives 0, and equal titles always give equal ids.
	 */
	public static int getNotificationID(String title) {
		int nId;
		if (TextUtils.isEmpty(title)) {
			nId = 0;
		} else {
			Adler32 adler32 = new Adler32();
			adler32.update(title.getBytes());
			// The checksum is an unsigned 32-bit value held in a long; the cast wraps values of
			// 2^31 and above to negatives, e.g. 0xFFFFFFFF becomes -1, which abs turns into 1.
			nId = (int) adler32.getValue();
			if (nId < 0) {
				nId = Math.abs(nId);
			}
			if (nId < 0) {
				nId = Math.abs(nId);
			}
		}
		return nId;
	}
	
}
