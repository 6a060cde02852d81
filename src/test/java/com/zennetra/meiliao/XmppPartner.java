package com.zennetra.meiliao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennetra.meiliao.android.BaseApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The other member of a call: a second Smack client logged in to prosody as another uid, speaking the app's signalling. */
public final class XmppPartner implements AutoCloseable {
	public final String uid;
	private final XMPPTCPConnection conn;
	private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<JSONObject>();

	public XmppPartner(String uid) throws Exception {
		this.uid = uid;
		// the same resource as the app, so a session of this uid left by another test is replaced
		conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(Backend.XMPP_PORT).setXmppDomain("localhost")
				.setResource("meiliao").setUsernameAndPassword(uid, uid)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		conn.addSyncStanzaListener(stanza -> {
			try {
				inbox.add(new JSONObject(((Message) stanza).getBody()).put("from", stanza.getFrom().getLocalpartOrNull().toString()));
			} catch (Exception e) {
			}
		}, MessageTypeFilter.CHAT);
		conn.connect().login();
	}

	/** Sends one signal to uid to: type plus key/value pairs. */
	public void send(String to, String type, String... keyValues) throws Exception {
		JSONObject body = new JSONObject().put("type", type);
		for (int i = 0; i < keyValues.length; i += 2) {
			body.put(keyValues[i], keyValues[i + 1]);
		}
		conn.sendStanza(conn.getStanzaFactory().buildMessageStanza().to(to + "@localhost").ofType(Message.Type.chat)
				.setBody(body.toString()).build());
	}

	/** The next signal received (with "from"), waiting up to 10 s while the main looper runs (the app answers there). */
	public JSONObject next() throws InterruptedException {
		JSONObject signal = null;
		for (int i = 0; i < 200 && signal == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			signal = inbox.poll(50, TimeUnit.MILLISECONDS);
		}
		assertNotNull("no signal reached " + uid, signal);
		return signal;
	}

	@Override
	public void close() {
		conn.disconnect();
	}

	/** Runs the main looper until condition holds (Smack hands its results to it), for up to 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 200 && !met; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.getAsBoolean();
		}
		assertTrue("timed out", met);
	}

	/** Waits until the app's own chat connection is logged in. */
	public static void awaitConnected(BaseApplication app) throws InterruptedException {
		await(() -> {
			XMPPTCPConnection c = ReflectionHelpers.getField(app, "mConnection");
			return c != null && c.isAuthenticated();
		});
	}

	/** Closes the app's chat connection (tests share prosody; each test has a fresh application). */
	public static void disconnect(BaseApplication app) {
		XMPPTCPConnection c = ReflectionHelpers.getField(app, "mConnection");
		if (c != null) {
			c.disconnect();
		}
	}
}
