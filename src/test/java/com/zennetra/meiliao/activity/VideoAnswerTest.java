/*
 * Tests the receiving side of a video call. The app logs in and connects its chat client, while an
 * XmppPartner acting as the caller sends typed JSON messages and reads the app's replies in order
 * with next(). ring() sends a call request, waits for the activity the app starts, and builds
 * VideoacceptActivity from it, keeping the controller in screen so tests can drive its lifecycle.
 * The After hook closes the partner and disconnects the app so no connection carries over into the
 * next test.
 */
package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.XmppPartner;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.VideoReceiver;
import com.zennetra.meiliao.sqlite.DbDataOperation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager.ShadowKeyguardLock;

import java.util.List;

/** Receiving a call: 10006 is logged in (app and chat); 10007 (大伟) calls from a second chat client. */
public class VideoAnswerTest extends AppTest {
	private BaseApplication app;
	private XmppPartner partner;
	private ActivityController<VideoacceptActivity> screen;

	@Before
	public void online() throws Exception {
		app = login("13800000006");
		// The price is set before connecting, so anything that reads it during a call sees 2.
		app.AppVideoRose = 2;
		app.connect(app.AppUid, app.AppUid);
		// The connection must be up before the partner sends anything.
		XmppPartner.awaitConnected(app);
		partner = new XmppPartner("10007");
	}

	@After
	public void offline() {
		partner.close();
		XmppPartner.disconnect(app);
	}

	/** The partner's request opens the accept screen (through VideoReceiver), which loads 10007's space. */
	private VideoacceptActivity ring() throws Exception {
		// Fields after the target and the type are key/value pairs: vid 77 and an empty avatar.
		partner.send("10006", "videoCall", "vid", "77", "avatar", "");
		// A one-element array lets the polling lambda hand out the intent it found.
		Intent[] started = new Intent[1];
		// The accept screen is started from the application context, so it is the application's
		// shadow that records it.
		XmppPartner.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(VideoacceptActivity.class.getName(), started[0].getComponent().getClassName());
		// The default is true, so this passes only if the extra is present and false; the caller's
		// own waiting screen gets true.
		assertFalse(started[0].getBooleanExtra("isReceiveCall", true));
		screen = Robolectric.buildActivity(VideoacceptActivity.class, started[0]).setup();
		flush();
		return screen.get();
	}

	@Test
	public void acceptSendsRoomIdAndOkAndOpensTheCall() throws Exception {
		VideoacceptActivity accept = ring();
		List<String> texts = texts(accept.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("大伟") && texts.contains("对方愿意花1.0元/分钟\n请求与您视频聊天"));
		accept.findViewById(R.id.accept_bnt_ok).performClick();
		// next() reads in arrival order, so the room id with the callee's own uid, 10006, must
		// come before videoCallOK.
		JSONObject room = partner.next();
		assertEquals("videoRoomId", room.getString("type"));
		assertEquals("10006", room.getString("roomId"));
		assertEquals("videoCallOK", partner.next().getString("type"));
		Intent intent = shadowOf(accept).getNextStartedActivity();
		assertEquals(VideoChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("77", intent.getStringExtra("vid"));

		VideoChatActivity chat = Robolectric.buildActivity(VideoChatActivity.class, intent).setup().get();
		assertEquals("大伟", ((TextView) chat.findViewById(R.id.video_Tv_name)).getText().toString());
		partner.send("10006", "videoCallCancel");
		// The caller cancelling must also end an open chat screen, not just the accept screen.
		XmppPartner.await(() -> chat.isFinishing());
	}

	/** A call that rings with the screen off lifts the keyguard until it ends: refused, or accepted and hung up. */
	@Test
	public void keyguardComesBackWhenTheCallEnds() throws Exception {
		// A screen that is not interactive plus restricted input mode looks like a locked device;
		// the lock taken from the same manager lets the test see whether the app disabled the
		// keyguard.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		KeyguardManager km = app.getSystemService(KeyguardManager.class);
		shadowOf(km).setinRestrictedInputMode(true);
		ShadowKeyguardLock keyguard = Shadow.extract(km.newKeyguardLock("test"));
		ring().findViewById(R.id.accept_bnt_close).performClick();
		assertFalse(keyguard.isEnabled());
		// After a refusal the keyguard stays lifted until the accept screen is destroyed.
		screen.pause().stop().destroy();
		assertTrue(keyguard.isEnabled());

		VideoacceptActivity accept = ring();
		assertFalse(keyguard.isEnabled());
		accept.findViewById(R.id.accept_bnt_ok).performClick();
		// The chat screen is set up before the accept screen stops and is destroyed, as in a real
		// hand-over, and the keyguard must stay lifted across that gap.
		screen.pause();
		ActivityController<VideoChatActivity> chat = Robolectric.buildActivity(VideoChatActivity.class, shadowOf(accept).getNextStartedActivity()).setup();
		screen.stop().destroy();
		assertFalse(keyguard.isEnabled());
		chat.get().findViewById(R.id.chat_bnt_close).performClick();
		// Hanging up and destroying the chat screen restores the keyguard.
		chat.pause().stop().destroy();
		assertTrue(keyguard.isEnabled());
	}

	@Test
	public void refuseTellsThePartner() throws Exception {
		ring().findViewById(R.id.accept_bnt_close).performClick();
		// A refusal must reach the caller as videoAnswerRefuse.
		assertEquals("videoAnswerRefuse", partner.next().getString("type"));
	}

	@Test
	public void partnerCancelClosesTheScreen() throws Exception {
		VideoacceptActivity accept = ring();
		partner.send("10006", "videoCallCancel");
		XmppPartner.await(() -> accept.isFinishing());
		assertEquals("对方取消了视频请求", toast());
	}

	@Test
	public void requestDuringACallIsAnsweredBusy() throws Exception {
		ring();
		partner.send("10006", "videoCall", "vid", "78", "avatar", "");
		// ring() leaves the accept screen open, so a second request with another vid gets the busy
		// reply, with its type spelled videoBuys.
		assertEquals("videoBuys", partner.next().getString("type"));
	}

	@Test
	public void withVideoCallsOffNothingOpens() throws Exception {
		// Only the last argument changes, 0 here and 1 in the finally block, so incoming calls are
		// switched off for this test and on again for the ones after it.
		DbDataOperation.updateCall(app.getContentResolver(), 1, null, null, 99, 99, 0);
		try {
			partner.send("10006", "videoCall", "vid", "79", "avatar", "");
			// Waiting for the receiver's broadcast proves the request arrived, so the null check
			// that follows is not just a race.
			XmppPartner.await(() -> shadowOf(app).getBroadcastIntents().stream()
					.anyMatch(i -> VideoReceiver.VIDEOCALL_RECEIVED_ACTION.equals(i.getAction())));
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			DbDataOperation.updateCall(app.getContentResolver(), 1, null, null, 99, 99, 1);
		}
	}
}
