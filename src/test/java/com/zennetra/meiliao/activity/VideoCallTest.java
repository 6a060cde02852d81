/*
 * Tests the calling side. The app logs in as 10004, opens a profile, taps the video button and
 * confirms the price dialog, and an XmppPartner standing in for 10003 receives the request and
 * answers. call() returns the waiting VideoacceptActivity and keeps its controller in screen. The
 * tests cover acceptance leading to VideoChatActivity, refusal, the caller closing, the 45-second
 * timeout, a backend error, a missing chat connection, and reconnection by MainActivity. hangUp
 * closes the partner only when one was made, and always disconnects the app.
 */
package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.XmppPartner;
import com.zennetra.meiliao.android.BaseApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.time.Duration;
import java.util.List;

/** Calling a member: 10004 calls 10003 (小红, 4 roses a minute), whose side is a second chat client. */
public class VideoCallTest extends AppTest {
	private BaseApplication app;
	private XmppPartner partner;
	private ActivityController<VideoacceptActivity> screen;

	@After
	public void hangUp() {
		// Tests that never call call() leave partner null.
		if (partner != null) {
			partner.close();
		}
		XmppPartner.disconnect(app);
	}

	/** Logs in 10004 (its chat too when connected), opens puid's profile and taps 视频; returns the profile. */
	private UserinfoActivity tapVideo(String puid, boolean connected) throws Exception {
		app = login("13800000004");
		// With connected false the chat client is never started, which lets a test reach the
		// failure path.
		if (connected) {
			app.connect(app.AppUid, app.AppUid);
			XmppPartner.awaitConnected(app);
		}
		Intent intent = new Intent(app, UserinfoActivity.class).putExtra("uid", puid).putExtra("name", "小红");
		UserinfoActivity profile = Robolectric.buildActivity(UserinfoActivity.class, intent).setup().get();
		flush();
		// The video tap asks the backend for the call terms; the flush lets its reply show the
		// price dialog or an error toast.
		profile.findViewById(R.id.bt_video).performClick();
		flush();
		return profile;
	}

	/** Confirms the price dialog and opens the waiting screen it starts; the partner receives the request. */
	private VideoacceptActivity call() throws Exception {
		partner = new XmppPartner("10003");
		UserinfoActivity profile = tapVideo("10003", true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("与TA视频聊天每分钟需消耗4朵玫瑰", ((TextView) dialog.findViewById(R.id.de_text)).getText().toString());
		// bt_delete is the price dialog's confirm button, whatever its id says.
		dialog.findViewById(R.id.bt_delete).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		// The caller's waiting screen gets isReceiveCall true; the callee's accept screen gets
		// false.
		assertTrue(intent.getBooleanExtra("isReceiveCall", false));
		JSONObject request = partner.next();
		assertEquals("videoCall", request.getString("type"));
		assertEquals("10004", request.getString("from"));
		// The request's vid must match the waiting screen's vid, which ties the two ends to the
		// same call.
		assertEquals(intent.getStringExtra("vid"), request.getString("vid"));
		screen = Robolectric.buildActivity(VideoacceptActivity.class, intent).setup();
		return screen.get();
	}

	@Test
	public void partnerAcceptsThenTheCallScreenOpensAndHangsUp() throws Exception {
		VideoacceptActivity waiting = call();
		// One second of main-looper time puts one dot after the waiting label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(texts(waiting.getWindow().getDecorView()).containsAll(List.of("小红", "等待接通 .")));
		// The room id is sent before videoCallOK, and the chat intent carries it as VideoRoomId.
		partner.send("10004", "videoRoomId", "roomId", "10003");
		partner.send("10004", "videoCallOK");
		XmppPartner.await(() -> waiting.isFinishing());
		// The chat screen is started from the application context, not from the waiting screen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10003", intent.getStringExtra("VideoRoomId"));

		VideoChatActivity chat = Robolectric.buildActivity(VideoChatActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second the call timer reads 00:01.
		assertTrue(texts(chat.getWindow().getDecorView()).containsAll(List.of("小红", "00:01")));
		assertTrue(app.mVideoCall);
		chat.findViewById(R.id.chat_bnt_close).performClick();
		// Hanging up must send videoCallCancel to the partner and finish the chat screen at once.
		assertEquals("videoCallCancel", partner.next().getString("type"));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void partnerRefusesThenTheWaitingScreenCloses() throws Exception {
		VideoacceptActivity waiting = call();
		partner.send("10004", "videoAnswerRefuse");
		XmppPartner.await(() -> waiting.isFinishing());
		assertEquals("对方拒绝了您的视频请求", toast());
	}

	@Test
	public void callerClosesThenThePartnerIsTold() throws Exception {
		VideoacceptActivity waiting = call();
		waiting.findViewById(R.id.connect_bnt_close).performClick();
		assertEquals("videoCallCancel", partner.next().getString("type"));
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void waitingScreenClosesAfter45Seconds() throws Exception {
		VideoacceptActivity waiting = call();
		// After 44 seconds the screen is still waiting; one more second reaches 45 and closes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
		assertFalse(waiting.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(waiting.isFinishing());
		// closed, its dots stop
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The label must still read three dots one second after destroy.
		assertTrue(texts(waiting.getWindow().getDecorView()).contains("等待接通 ..."));
	}

	@Test
	public void unknownPartnerShowsTheBackendError() throws Exception {
		// 99999 is not a member the backend can call: its error shows as a toast and no price
		// dialog opens.
		tapVideo("99999", true);
		assertEquals("无法呼叫该用户", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutTheChatConnectionTheCallFails() throws Exception {
		UserinfoActivity profile = tapVideo("10003", false);
		// Confirming with no chat connection must give the failure toast and start no waiting
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_delete).performClick();
		assertEquals("请求聊天失败，请重新再试", toast());
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void droppedConnectionIsReconnectedByTheMainScreen() throws Exception {
		app = login("13800000004");
		// MainActivity must exist before the drop, since the test expects it to do the
		// reconnecting.
		Robolectric.buildActivity(MainActivity.class).setup();
		app.connect(app.AppUid, app.AppUid);
		XmppPartner.awaitConnected(app);
		// Closing the socket inside the private connection drops the link without the app's own
		// disconnect; the test then waits for the field to be replaced and the new connection to
		// come up.
		Object before = ReflectionHelpers.getField(app, "mConnection");
		((Socket) ReflectionHelpers.getField(before, "socket")).close();
		XmppPartner.await(() -> ReflectionHelpers.getField(app, "mConnection") != before);
		XmppPartner.awaitConnected(app);
		assertNotSame(before, ReflectionHelpers.getField(app, "mConnection"));
	}
}
