/*
 * Exercises ChatActivity and the app's push handling under Robolectric: history loaded from the
 * local message table, sending with input checks and a rose dialog, push messages delivered as
 * broadcasts, notifications, and the conversation-list refresh broadcast. Each test empties the
 * local message table first and logs a seed member in through login before opening screens. Every
 * activity built goes into opened, and closeActivities then pauses, stops and destroys those still
 * alive. Incoming messages come from sendAs, which posts a message to the backend as another
 * member, followed by push, which imitates the push SDK's broadcast. rows renders the chat list as
 * "side text avatar" strings, so one assertion covers bubble side, text and avatar.
 */
package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.entity.ChatMsgEntity;
import com.zennetra.meiliao.entity.MsgEntity;
import com.zennetra.meiliao.fragment.LMsgList;
import com.zennetra.meiliao.fragment.Me;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.TextUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Open a chat, send, receive pushed messages, leave. */
public class ChatActivityTest extends AppTest {
	/**
	 * Controllers of the activities built in a test; closeActivities walks them at teardown and is
	 * also called mid-test to end a chat.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private Application app;
	private ContentResolver resolver;

	@Before
	public void emptyMsgTable() {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		// An empty table makes histories, unread counts and the first stored row depend on this
		// test alone.
		DbDataOperation.delMsgList(resolver);
	}

	@After
	public void closeActivities() {
		for (ActivityController<?> c : opened) {
			// Already destroyed activities, such as one that finished and was closed mid-test, are
			// skipped so their lifecycle is not driven twice.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	@Test
	public void opensTheHistoryFromTheLocalTable() throws Exception {
		BaseApplication me = login("13800000002");
		// The sixth argument decides the side, as the rows show: 0 puts the row on the left with
		// the partner's avatar, 1 on the right with the member's own; the row for 10001 must not
		// appear in 10003's chat.
		DbDataOperation.insertToMsg(resolver, 901L, "10002", "10003", "你好", "2024-01-01 10:00:00", 0, 0);
		DbDataOperation.insertToMsg(resolver, 902L, "10002", "10003", "在的", "2024-01-01 10:01:00", 1, 0);
		DbDataOperation.insertToMsg(resolver, 903L, "10002", "10001", "欢迎", "2024-01-01 10:02:00", 0, 0);
		ChatActivity chat = open("10003", "小红", "http://127.0.0.1:8088/p.jpg");
		assertEquals("与小红聊天", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		assertEquals(Arrays.asList("left 你好 http://127.0.0.1:8088/p.jpg", "right 在的 " + me.AppvatarUrl), rows(chat));
		// the messages live in the app's own database folder
		assertTrue(app.getDatabasePath("meiliao.db").exists());
		// a reload from the local table shows the history once
		chat.sendBroadcast(new Intent(ChatActivity.MESSAGE_RECEIVED_ACTION).putExtra(ChatActivity.KEY_MESSAGE, "1"));
		flush();
		assertEquals(Arrays.asList("left 你好 http://127.0.0.1:8088/p.jpg", "right 在的 " + me.AppvatarUrl), rows(chat));
		// Opening the chat set the state of 10003's rows to 1, while the row of 10001 keeps 0.
		for (MsgEntity m : DbDataOperation.getMsg(resolver)) {
			assertEquals(m.getPuid().equals("10003") ? 1 : 0, m.getState());
		}

		// the customer-service chat from Settings: no name, no avatar
		ChatActivity kefu = open("10001", "", "");
		assertEquals("与客服聊天", ((TextView) kefu.findViewById(R.id.chat_title)).getText().toString());
		String pic = ((ChatMsgEntity) list(kefu).getAdapter().getItem(0)).getPic();
		assertTrue(pic, pic.startsWith("http://127.0.0.1:8088/media/"));
		assertEquals(Arrays.asList("left 欢迎 " + pic), rows(kefu));
	}

	@Test
	public void sendsTextAndStoresIt() throws Exception {
		BaseApplication me = login("13800000002");
		ChatActivity chat = open("10001", "客服", "");
		EditText edit = chat.findViewById(R.id.et_sendmessage);
		// Whitespace-only text counts as empty: the toast appears and no background task is
		// queued.
		edit.setText("   ");
		chat.findViewById(R.id.bt_send).performClick();
		assertEquals("请输入聊天内容", toast());
		assertFalse(bg.hasQueuedTasks());

		edit.setText("你好客服");
		chat.findViewById(R.id.bt_send).performClick();
		flush();
		assertEquals(Arrays.asList("right 你好客服 " + me.AppvatarUrl), rows(chat));
		MsgEntity stored = DbDataOperation.getMsg(resolver).get(0);
		// The stored row records the partner, the text and the outgoing flag 1.
		assertEquals("10001 你好客服 1", stored.getPuid() + " " + stored.getContent() + " " + stored.getIstomsg());
		assertTrue(stored.getMid() > 3);
	}

	@Test
	public void sendsWhileTheProfileIsStillLoading() throws Exception {
		BaseApplication me = login("13800000002");
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("puid", "10001").putExtra("pname", "")).setup();
		opened.add(c);
		// the profile request waits in its own queue
		PausedExecutorService profile = bg;
		bg = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(bg);
		((EditText) c.get().findViewById(R.id.et_sendmessage)).setText("在吗");
		c.get().findViewById(R.id.bt_send).performClick();
		flush();
		assertEquals(Arrays.asList("right 在吗 " + me.AppvatarUrl), rows(c.get()));
		// Running the profile request late must set the title and keep the message sent before it.
		profile.runAll();
		flush();
		assertEquals("与客服聊天", ((TextView) c.get().findViewById(R.id.chat_title)).getText().toString());
		assertEquals(Arrays.asList("right 在吗 " + me.AppvatarUrl), rows(c.get()));
	}

	@Test
	public void roseDialogUnlocksAChatWithAStranger() throws Exception {
		// Member 10006 writing to 10004 first gets the static rose dialog, and nothing enters the
		// list until it is confirmed.
		login("13800000006");
		ChatActivity chat = open("10004", "阿杰", "");
		EditText edit = chat.findViewById(R.id.et_sendmessage);
		edit.setText("交个朋友");
		chat.findViewById(R.id.bt_send).performClick();
		flush();
		assertTrue(ChatActivity.dlg.isShowing());
		assertEquals("您需要消耗5朵玫瑰才能和TA聊天",
				((TextView) ChatActivity.dlg.getWindow().findViewById(R.id.meigui_text)).getText().toString());
		assertEquals(0, list(chat).getAdapter().getCount());

		// Confirming closes the dialog and shows the success toast; the same text sent again now
		// appears as one row.
		ChatActivity.dlg.getWindow().findViewById(R.id.bt_yes).performClick();
		flush();
		assertFalse(ChatActivity.dlg.isShowing());
		assertEquals("提交成功,现在可以和TA聊天了", toast());
		edit.setText("交个朋友");
		chat.findViewById(R.id.bt_send).performClick();
		flush();
		assertEquals(1, list(chat).getAdapter().getCount());
	}

	@Test
	public void pushWithTheChatOpenFetchesTheMessage() throws Exception {
		// sendAs logs in as the sender, so the receiver's login must come after it.
		sendAs("13800000002", "10003", "在吗？");
		BaseApplication me = login("13800000003");
		ChatActivity chat = open("10002", "小明", "http://127.0.0.1:8088/p.jpg");
		// With a chat open with 10002, a type-1 push makes the screen fetch the message, store it
		// as incoming with state 1 and show it on the left.
		push("10002", "1", "在吗？");
		assertEquals(Arrays.asList("left 在吗？ http://127.0.0.1:8088/p.jpg"), rows(chat));
		MsgEntity stored = DbDataOperation.getMsg(resolver).get(0);
		assertEquals("10002 在吗？ 0 1", stored.getPuid() + " " + stored.getContent() + " " + stored.getIstomsg() + " " + stored.getState());
		// setDowned: the stand-in has nothing new for this member any more
		String unread = BaseActivity.httpRequest(app.getString(R.string.str_gethttp_url) + "adr/message.php?ac=readMsg&type="
				+ me.AppHash + "&uid=" + me.AppUid);
		assertFalse(new JSONObject(unread).getBoolean("status"));
		// An open chat with the sender posts no notification.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void pushWithTheChatClosedNotifiesAndUpdatesTheList() throws Exception {
		login("13800000007");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		opened.add(main);
		// MainActivity is set up under 10007's session; sendAs then switches the session to the
		// sender, so 10007 logs in again before the push.
		flush();
		sendAs("13800000002", "10007", "晚上好");
		login("13800000007");
		push("10002", "1", "晚上好");

		// Exactly one notification, titled with the nickname from the push extras and showing its
		// text; the unread badge shows 1.
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("小明 晚上好", n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("1", MainActivity.mMsgNum.getText().toString());
		assertEquals(View.VISIBLE, MainActivity.mMsgNum.getVisibility());
		main.get().findViewById(R.id.msg_radiobtn).performClick();
		flush();
		assertTrue(texts(main.get().getWindow().getDecorView()).contains("晚上好"));

		// Firing the notification's PendingIntent starts ChatActivity for the sender; built from
		// that intent, the chat shows the sender's name and the message on the left.
		n.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
		ChatActivity chat = start(tap);
		assertEquals("与小明聊天", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		assertTrue(rows(chat).get(0).startsWith("left 晚上好 "));
	}

	@Test
	public void eachNotificationOpensItsOwnSender() throws Exception {
		login("13800000003");
		push("10002", "1", "一");
		push("10004", "1", "二");
		// Two senders give two notifications, and each one's puid must belong to its own title, so
		// a later notification does not overwrite the earlier one's extras.
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		assertEquals(2, shown.size());
		for (Notification n : shown) {
			n.contentIntent.send();
			String puid = shadowOf(app).getNextStartedActivity().getStringExtra("puid");
			assertEquals(n.extras.getString(Notification.EXTRA_TITLE), puid.equals("10002") ? "小明" : "阿杰");
		}
	}

	@Test
	public void pushesReachTheirReceivers() throws Exception {
		login("13800000003");
		// sound and vibration off in the settings
		DbDataOperation.updateCall(resolver, 1, null, null, 0, 0, 99);
		try {
			// A chat with 10004 stays open while 10002 pushes, so the notification still appears
			// for another sender.
			open("10004", "阿杰", "");
			push("10002", "1", "一条消息");
			NotificationManager nm = notifications();
			assertEquals(1, shadowOf(nm).size());
			// The channel of that notification carries neither sound nor vibration, following the
			// settings row.
			NotificationChannel channel = nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId());
			assertNull(channel.getSound());
			assertFalse(channel.shouldVibrate());
		} finally {
			DbDataOperation.updateCall(resolver, 1, null, null, 1, 1, 99);
		}
		// A type-1 push broadcasts the conversation-list action and not the Me action.
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		assertTrue(actions.contains(LMsgList.MESSAGE_RECEIVED_ACTION));
		assertFalse(actions.contains(Me.MESSAGE_RECEIVED_ACTION));

		// A type-2 push with no sender broadcasts the Me action last and adds no second
		// notification.
		push("", "2", "资料已更新");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Me.MESSAGE_RECEIVED_ACTION, sent.get(sent.size() - 1).getAction());
		assertEquals(1, shadowOf(notifications()).size());
	}

	@Test
	public void leavingAfterSendingRefreshesTheConversationList() throws Exception {
		login("13800000002");
		// Leaving a chat without sending must not broadcast the list refresh.
		open("10001", "客服", "").findViewById(R.id.bt_bak).performClick();
		closeActivities();
		assertFalse(sentListRefresh());

		// After a send, pressing back finishes the chat, and its teardown broadcasts the list
		// refresh.
		ChatActivity chat = open("10001", "客服", "");
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("再见");
		chat.findViewById(R.id.bt_send).performClick();
		flush();
		chat.findViewById(R.id.bt_bak).performClick();
		assertTrue(chat.isFinishing());
		closeActivities();
		assertTrue(sentListRefresh());
	}

	private boolean sentListRefresh() {
		// Scans every broadcast the application sent during the test, not only the latest.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (LMsgList.MESSAGE_RECEIVED_ACTION.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private ChatActivity open(String puid, String pname, String pavatarUrl) {
		// The chat reads the partner's uid, name and avatar URL from these three extras.
		return start(new Intent(app, ChatActivity.class).putExtra("puid", puid).putExtra("pname", pname)
				.putExtra("pavatarUrl", pavatarUrl));
	}

	private ChatActivity start(Intent intent) {
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		opened.add(c);
		// flush lets the requests the chat starts on opening finish before the caller checks it.
		flush();
		return c.get();
	}

	/** The message rows as "side text avatarUrl", side being where the row puts its bubble. */
	private static List<String> rows(ChatActivity chat) {
		ListView list = list(chat);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView inflates a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row.findViewById(R.id.tv_chatcontent);
			// Only the horizontal bits of the bubble layout's gravity are compared; any value
			// other than LEFT counts as right.
			int g = ((LinearLayout) text.getParent()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			out.add((g == Gravity.LEFT ? "left " : "right ") + text.getText() + " "
					+ ((ChatMsgEntity) list.getAdapter().getItem(i)).getPic());
		}
		return out;
	}

	private static ListView list(ChatActivity chat) {
		return chat.findViewById(R.id.ListView);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers a JPush custom message as the SDK does: a broadcast to the app's push receiver. */
	private void push(String uid, String type, String message) throws Exception {
		// Category and package are both set to the app's, so only the app's own receiver takes the
		// broadcast.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		// The extra JSON names the sender, the push type and a nickname picked by uid: empty for
		// no uid, one fixed name for 10004, another for any other uid.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("uid", uid).put("type", type)
				.put("nickname", uid.isEmpty() ? "" : uid.equals("10004") ? "阿杰" : "小明").put("avatarUrl", "").toString());
		app.sendBroadcast(intent);
		flush();
	}

	/** The member with this phone sends text to puid through the stand-in, as that member's app does. */
	private void sendAs(String phone, String puid, String text) throws Exception {
		BaseApplication from = login(phone);
		// msgInfo is the MD5 of "1=uid,2=puid,3=text,4=10000", with field 4 matching keys=10000;
		// the text enters the hash raw but the query URL-encoded.
		String info = TextUtils.getMD5Str("1=" + from.AppUid + ",2=" + puid + ",3=" + text + ",4=10000");
		String reply = BaseActivity.httpRequest(app.getString(R.string.str_gethttp_url) + "adr/message.php?ac=sendMsg&type="
				+ from.AppHash + "&uid=" + from.AppUid + "&puid=" + puid + "&content=" + URLEncoder.encode(text, "utf-8")
				+ "&keys=10000&msgInfo=" + info);
		// The reply is shown in the failure message when the backend refuses.
		assertTrue(reply, new JSONObject(reply).getBoolean("status"));
	}
}
