/*
 * Drives the registration, login, password-reset, password-change and agreement screens through
 * Robolectric against a local HTTP backend. It checks each outcome in the app, through started
 * intents, toasts and the application's session fields, and at the backend, by replaying the login
 * request itself. Every test starts and ends with the saved-credential row blanked, so phone and
 * password saved by one test cannot trigger the login screen's auto-login in another. Tests that
 * change a seed member's password set it back to 123456 in a finally block, because other tests
 * log in with that password.
 */
package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.Backend;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.XmppPartner;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.TextUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

/** Register, log in, find and change the password, the user agreement, against the backend stand-in. */
public class AccountsTest extends AppTest {
	/**
	 * The Robolectric application of the current test; the login and register screens write the
	 * session into its public fields (AppUid, AppHash, AppSex and others).
	 */
	private BaseApplication app;
	private String base;

	@Before
	public void emptyCallset() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Each backend call appends an action name and its query to this prefix, e.g. base +
		// "login&type=...&phoneNumber=...".
		base = app.getString(R.string.str_gethttp_url) + "adr/user.php?ac=";
		// Row 1 of the call table is where phone and password are saved; blanking it keeps
		// LoginActivity from logging in by itself when a test opens it.
		saveCall("", "");
	}

	@After
	public void leaveCallsetEmpty() {
		// Blanked again afterwards, since register, login and the password screens write the
		// credentials they used into that row.
		saveCall("", "");
	}

	@Test
	public void registerLogsInAndOpensTheMeTab() throws Exception {
		// A known GPS fix at 30.25, 120.17 is installed before the screen opens, so registration
		// has coordinates to send; mLat is later checked against 30.25.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.17);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		RegistrActivity a = Robolectric.buildActivity(RegistrActivity.class).setup().get();
		View send = a.findViewById(R.id.bt_sendcode);
		// Typing a number starting with 12 keeps the send-code button hidden, while the 17 number
		// below shows it; setText fires the screen's text watcher, which toggles it.
		type(a, R.id.Reg_et_phonenum, "12900000001");
		assertEquals(View.GONE, send.getVisibility());
		// a 17 number, and a password with characters a URL query reserves
		String phone = "17900004101", pass = "abc&12#+";
		type(a, R.id.Reg_et_phonenum, phone);
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		// Once the code request has run, the backend holds the code it sent, and Backend.smsCode
		// reads it back.
		flush();
		String code = Backend.smsCode(phone);
		assertNotNull(code);
		assertFalse(send.isEnabled());
		assertEquals("重发(59)", ((TextView) send).getText().toString());
		// Advancing the paused main looper by one second moves the countdown label from 59 to 58,
		// so the countdown runs on main-looper delays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重发(58)", ((TextView) send).getText().toString());

		type(a, R.id.Reg_et_code, code);
		type(a, R.id.Reg_et_pass, pass);
		a.findViewById(R.id.bt_sex2).performClick();
		// Ticking the agreement box also starts the agreement screen; that intent is taken off the
		// queue so the next one read is the main screen's.
		a.findViewById(R.id.idCheck).performClick();
		next(); // the agreement screen
		a.findViewById(R.id.bt_reg).performClick();
		flush();
		Intent main = next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// getIntExtra defaults to 0, so a MainActivity intent without the tag extra fails here.
		assertEquals(3, main.getIntExtra("tag", 0));
		assertTrue(a.isFinishing());
		assertEquals(2, app.AppSex);
		// The stored credentials must equal what was typed, reserved characters included, not a
		// URL-encoded form.
		assertCall(phone, pass);
		// the account exists with that password and is the session's; the location fields hold what LocationManager knew
		assertEquals(app.AppUid, loginReply(phone, pass).getJSONObject("data").getString("uid"));
		assertEquals(30.25, app.mLat, 1e-9);
		// the new member's chat login succeeds: a call request reaches a seed member
		try (XmppPartner partner = new XmppPartner("10003")) {
			XmppPartner.awaitConnected(app);
			assertTrue(app.startVideoCall(app.AppUid, "10003", "小红", "", 60, true, "0"));
			// next idles the main looper between polls, so the app's queued send can run; the
			// signal must carry the new member's uid as its sender.
			JSONObject request = partner.next();
			assertEquals("videoCall", request.getString("type"));
			assertEquals(app.AppUid, request.getString("from"));
		} finally {
			XmppPartner.disconnect(app);
		}
		// the login screen takes the number and the password as well
		saveCall("", "");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(l, R.id.Reg_et_phonenum, phone);
		type(l, R.id.Reg_et_pass, pass);
		l.findViewById(R.id.bt_login).performClick();
		flush();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertCall(phone, pass);
		// Waiting for the app's chat login before closing it leaves no half-open session on the
		// shared server.
		XmppPartner.awaitConnected(app);
		XmppPartner.disconnect(app);
	}

	@Test
	public void registerChecksSendNothing() throws Exception {
		String phone = "13900004102"; // with a code the stand-in sent, so a sent request would register
		String code = smsCode(phone);
		// Each row breaks exactly one rule, so its toast can only come from that rule; the last
		// row leaves the sex unchosen.
		String[][] cases = { // phone, code, password, sex chosen, toast
				{ "1390000410", code, "abc1234", "y", "手机长度需11位" },
				{ phone, "12a4", "abc1234", "y", "验证码必须是数字" },
				{ phone, code, "abc12", "y", "密码长度需大于6位" },
				{ phone, code, "abc1234", "n", "请选择性别" } };
		for (String[] c : cases) {
			RegistrActivity a = Robolectric.buildActivity(RegistrActivity.class).setup().get();
			type(a, R.id.Reg_et_phonenum, c[0]);
			type(a, R.id.Reg_et_code, c[1]);
			type(a, R.id.Reg_et_pass, c[2]);
			if (c[3].equals("y")) {
				a.findViewById(R.id.bt_sex1).performClick();
			}
			a.findViewById(R.id.bt_reg).performClick();
			// No background task may be queued after the click, so each check stops the flow
			// before any request; the case's toast names the failing row.
			assertFalse(c[4], bg.hasQueuedTasks());
			flush();
			assertEquals(c[4], toast());
		}
		// Login with either password still fails, showing that no case registered the number.
		assertFalse(loginReply(phone, "abc12").getBoolean("status"));
		assertFalse(loginReply(phone, "abc1234").getBoolean("status"));
	}

	@Test
	public void agreementShowsTheProtocol() {
		RegistrActivity a = Robolectric.buildActivity(RegistrActivity.class).setup().get();
		CheckBox check = a.findViewById(R.id.idCheck);
		check.performClick();
		assertTrue(check.isChecked());
		Intent xy = next();
		assertEquals(RegistrxyActivity.class.getName(), xy.getComponent().getClassName());
		// The intent the checkbox started is replayed to build the agreement screen.
		RegistrxyActivity x = Robolectric.buildActivity(RegistrxyActivity.class, xy).setup().get();
		flush();
		String text = ((TextView) x.findViewById(R.id.tv_expr1)).getText().toString();
		assertTrue(text, text.startsWith("美聊用户注册协议"));
	}

	@Test
	public void loginStoresTheSession() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.Reg_et_phonenum, "13800000003");
		type(a, R.id.Reg_et_pass, "123456");
		a.findViewById(R.id.bt_login).performClick();
		flush();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("10003", app.AppUid);
		// The session hash is compared with the mhash field of the data the backend returns for a
		// login with the same phone and password.
		assertEquals(loginReply("13800000003", "123456").getJSONObject("data").getString("mhash"), app.AppHash);
		assertEquals(2, app.AppSex);
		assertEquals(0.5f, app.Appexchangeprice, 1e-6);
		assertTrue(app.AppvatarUrl.endsWith(".jpg"));
		assertCall("13800000003", "123456");
		// The app's chat connection is closed after it logs in, so the shared server holds no
		// session of 10003 for the next test.
		XmppPartner.awaitConnected(app);
		XmppPartner.disconnect(app);
		// no place known: the login leaves the member where it was (4.6 km from 10002)
		JSONObject space = new JSONObject(BaseActivity.httpRequest(base + "space&uid=10003&type=" + app.AppHash + "&puid=10002"));
		assertEquals("4.6km", space.getJSONObject("data").getString("distance"));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndFindPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.Reg_et_phonenum, "13800000004");
		type(a, R.id.Reg_et_pass, "654321");
		a.findViewById(R.id.bt_login).performClick();
		flush();
		// A refused login leaves AppUid null, reveals the find-password button and starts no
		// activity, which makes getNextStartedActivity return null.
		assertEquals("手机号或密码错误", toast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_zpasswrod).getVisibility());
		assertEquals(null, app.AppUid);
		assertEquals(null, next());
	}

	@Test
	public void savedCredentialsLogInByThemselves() {
		saveCall("13800000005", "123456");
		// Only setup runs here, with nothing typed: the saved phone and password alone must lead
		// to MainActivity.
		Robolectric.buildActivity(LoginActivity.class).setup();
		flush();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("10005", app.AppUid);
	}

	@Test
	public void findPasswordSetsTheNewOne() throws Exception {
		String phone = "13800000001";
		// Saving the old password first lets assertCall below show that the reset replaced it in
		// the saved row.
		saveCall(phone, "123456");
		FindPassActivity a = Robolectric.buildActivity(FindPassActivity.class).setup().get();
		a.findViewById(R.id.bt_find_login).performClick();
		// This intent is consumed here, so the later next() returns the login screen started by
		// the reset.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		type(a, R.id.find_et_phonenum, phone);
		a.findViewById(R.id.bt_find_sendcode).performClick();
		flush();
		type(a, R.id.find_et_code, Backend.smsCode(phone));
		type(a, R.id.find_et_pass, "newpass1");
		a.findViewById(R.id.bt_find).performClick();
		try {
			flush();
			assertEquals("修改成功", toast());
			assertCall(phone, "newpass1");
			// the login screen it opens logs in with the saved phone and the new password
			Robolectric.buildActivity(LoginActivity.class, next()).setup();
			flush();
			assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
			assertEquals("10001", app.AppUid);
		} finally {
			// Runs even when an assertion fails, so 10001 gets 123456 back; restore does nothing
			// if the new password never took effect.
			restore(phone, "newpass1");
		}
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String phone = "13800000001";
		// The password screen needs a logged-in session of this member before it opens.
		login(phone);
		saveCall(phone, "123456");
		EditPassActivity a = Robolectric.buildActivity(EditPassActivity.class).setup().get();
		// A wrong old password must leave the screen open; the new password, with &, # and +,
		// stays typed for the second attempt.
		type(a, R.id.edit_et_opass, "wrong12");
		type(a, R.id.edit_et_npass, "new&pa#2+");
		a.findViewById(R.id.bt_edit).performClick();
		flush();
		assertEquals("原密码错误", toast());
		assertFalse(a.isFinishing());
		type(a, R.id.edit_et_opass, "123456");
		a.findViewById(R.id.bt_edit).performClick();
		try {
			flush();
			assertEquals("修改成功", toast());
			assertTrue(a.isFinishing());
			assertCall(phone, "new&pa#2+");
			assertTrue(loginReply(phone, "new&pa#2+").getBoolean("status"));
		} finally {
			restore(phone, "new&pa#2+");
		}
	}

	@Test
	public void failedRequestsCloseTheLoadingDialog() throws Exception {
		// the password reset cannot reach the backend
		Backend.stop();
		try {
			FindPassActivity f = Robolectric.buildActivity(FindPassActivity.class).setup().get();
			type(f, R.id.find_et_phonenum, "13800000001");
			type(f, R.id.find_et_code, "1234");
			type(f, R.id.find_et_pass, "newpass1");
			f.findViewById(R.id.bt_find).performClick();
			flush();
			// The loading dialog shown by the click must have been dismissed after the failure.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Backend.start();
		}
		// the auto-login after registering is refused: a second device of the number took a new key meanwhile
		String phone = "13900004103";
		RegistrActivity a = Robolectric.buildActivity(RegistrActivity.class).setup().get();
		type(a, R.id.Reg_et_phonenum, phone);
		type(a, R.id.Reg_et_code, smsCode(phone));
		type(a, R.id.Reg_et_pass, "abc1234");
		a.findViewById(R.id.bt_sex1).performClick();
		a.findViewById(R.id.bt_reg).performClick();
		for (int i = 0; i < 2; i++) { // the register request, then the login key request
			// Each round runs the queued background request, then the main looper, whose handler
			// queues the next request.
			bg.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Requesting a key for the same number after the app fetched its own leaves the app's
		// pending login with a key the backend refuses.
		BaseActivity.httpRequest(base + "getMhash&phoneNumber=" + phone);
		flush();
		assertEquals("验证失败，请重试", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Pops the next activity intent the application started, or null when none is left; each call
	 * consumes one intent.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void saveCall(String phone, String pass) {
		DbDataOperation.updateCall(app.getContentResolver(), 1, phone, pass, 99, 99, 99);
	}

	private void assertCall(String phone, String pass) {
		// Reads the first row of the call table and compares both fields exactly.
		CallEntity call = DbDataOperation.getCall(app.getContentResolver()).get(0);
		assertEquals(phone, call.getPhonenum());
		assertEquals(pass, call.getPassword());
	}

	/** A verification code the stand-in sent to phone. */
	private String smsCode(String phone) throws Exception {
		// The code request is authorised with TextUtils.HashCodeNum of the per-phone key from
		// getMhash; the code itself is then read from the backend's record.
		String mhash = new JSONObject(BaseActivity.httpRequest(base + "getMhash&phoneNumber=" + phone)).getString("mhash");
		BaseActivity.httpRequest(base + "sendVerifyCode&type=" + TextUtils.HashCodeNum(mhash) + "&phoneNumber=" + phone);
		return Backend.smsCode(phone);
	}

	/** The stand-in's answer to a login with this phone and password. */
	private JSONObject loginReply(String phone, String pass) throws Exception {
		String mhash = new JSONObject(BaseActivity.httpRequest(base + "getMhash&phoneNumber=" + phone)).getString("mhash");
		// Only the password is URL-encoded, so &, # and + reach the backend literally; the phone
		// numbers used hold only digits.
		return new JSONObject(BaseActivity.httpRequest(base + "login&type=" + TextUtils.HashCodeNum(mhash)
				+ "&phoneNumber=" + phone + "&pass=" + URLEncoder.encode(pass, "UTF-8")));
	}

	/** Gives a seed user back the seed password. */
	private void restore(String phone, String pass) throws Exception {
		JSONObject reply = loginReply(phone, pass);
		// A login failure with the changed password means there is nothing to undo.
		if (!reply.getBoolean("status")) {
			return;
		}
		JSONObject data = reply.getJSONObject("data");
		// changePass takes the current password in pwd, the seed password 123456 in pass, and the
		// raw mhash from the login data as type, without HashCodeNum.
		BaseActivity.httpRequest(base + "changePass&pwd=" + URLEncoder.encode(pass, "UTF-8") + "&pass=123456&type=" + data.getString("mhash")
				+ "&uid=" + data.getString("uid"));
	}
}
