/*
 * Drives MainActivity under Robolectric against the local Backend HTTP server. Each test logs a
 * member in, builds the activity, then taps tabs, list rows and dialogs. It checks the app's
 * in-memory lists on BaseApplication, the local msg table, and the requests the server appended to
 * its log. Request checks first take LOG.length() as a mark just before an action, so
 * requestsSince searches only the requests that action caused. register creates fresh members over
 * HTTP, so tests that count friends, focus or messages start from empty accounts; me() keeps one
 * member for tests that only need a login.
 */
package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.Backend;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.CONSTANTS;
import com.zennetra.meiliao.entity.FriendEntity;
import com.zennetra.meiliao.entity.MsgEntity;
import com.zennetra.meiliao.entity.NearbyEntity;
import com.zennetra.meiliao.entity.VideoEntity;
import com.zennetra.meiliao.fragment.LFocusList;
import com.zennetra.meiliao.fragment.LFriendList;
import com.zennetra.meiliao.fragment.LMsgList;
import com.zennetra.meiliao.fragment.Me;
import com.zennetra.meiliao.fragment.Msg;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.TextUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.jpush.android.api.JPushInterface;

/** The main screen and its tabs, logged in against the backend stand-in. */
public class MainActivityTest extends AppTest {
	/**
	 * Base of the app's HTTP API on the Backend port; register builds every request URL from it.
	 */
	private static final String API = "http://127.0.0.1:" + Backend.PORT + "/adr/";
	/**
	 * Grows by one entry per request the server handles; its length in bytes is the mark
	 * requestsSince reads from.
	 */
	private static final File LOG = new File("target/server-data/requests.log");
	/**
	 * Unseeded, so each run registers members with new phone numbers.
	 */
	private static final Random RND = new Random();
	/** A member of these tests only: starting MainActivity reads its unread messages, the seed users' stay for others. */
	private static String me;

	// ---- tabs, back, no login

	@Test
	public void tabsSwitchAndBackTwiceClosesEveryActivity() throws Exception {
		// Without a login MainActivity finishes and opens LoginActivity instead, as
		// withoutUidGoesToLogin shows.
		login(me());
		// Extra "tag" 3 opens on the me tab; this first instance is kept to show that exiting from
		// a later instance finishes it too.
		MainActivity meTab = start(new Intent().putExtra("tag", 3));
		assertEquals("me_tab", meTab.mainHost.getCurrentTabTag());
		MainActivity main = start(new Intent());
		assertEquals("video_tab", main.mainHost.getCurrentTabTag());
		// radios and tabs are parallel: clicking radios[i] must select tabs[i] and turn that
		// button yellow. The order ends on video, so the default tab is current again afterwards.
		RadioButton[] radios = {main.MsgRadioBtn, main.NearbyRadioBtn, main.MeRadioBtn, main.SettingRadioBtn, main.VideoRadioBtn};
		String[] tabs = {"msg_tab", "nearby_tab", "me_tab", "setting_tab", "video_tab"};
		for (int i = 0; i < radios.length; i++) {
			radios[i].performClick();
			assertEquals(tabs[i], main.mainHost.getCurrentTabTag());
			assertEquals(Color.YELLOW, radios[i].getCurrentTextColor());
		}
		// The Msg fragment has its own tab host, whose three sub tabs are checked the same way.
		Msg msg = (Msg) main.getSupportFragmentManager().findFragmentById(R.id.msg_frag);
		RadioButton[] msgRadios = {msg.FriendListRadioBtn, msg.FocusListRadioBtn, msg.MsgListRadioBtn};
		String[] msgTabs = {"friendlist_tab", "focuslist_tab", "msglist_tab"};
		for (int i = 0; i < msgRadios.length; i++) {
			msgRadios[i].performClick();
			assertEquals(msgTabs[i], msg.mainHost.getCurrentTabTag());
			assertEquals(Color.YELLOW, msgRadios[i].getCurrentTextColor());
		}

		// back sends a down and an up event; the first press only shows the exit toast and leaves
		// the activity running.
		back(main);
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press finishes main and also meTab, a separate MainActivity instance, so exit
		// closes every activity, not just the current one.
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(meTab.isFinishing());
	}

	@Test
	public void withoutUidGoesToLogin() {
		// No login in this test, so there is no uid; setup runs create, start and resume before
		// the redirect is checked.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		flush();
		assertTrue(c.get().isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// LoginState is 0 on this path, while log-out in the settings test passes 1.
		assertEquals(0, next.getIntExtra("LoginState", -1));
		// Destroying the redirected activity must leave no MAINAGE_RECEIVED_ACTION receiver
		// registered.
		c.pause().stop().destroy();
		assertEquals(0, receivers("MAINAGE_RECEIVED_ACTION"));
	}

	// ---- video tab

	@Test
	public void videoListFiltersRefreshesAndPages() throws Exception {
		BaseApplication app = login(me());
		MainActivity main = start(new Intent());
		ListView list = list(main, R.id.video_frag);
		// The first load brings more than one row, so the filter below has rows to narrow.
		assertTrue(app.mVideoPeoples.size() > 1);

		long mark = LOG.length();
		// Picking search_tv_sexnv sends a memberList request for sex=2 from page 1, and every row
		// that comes back must have sex 2.
		popup(main, R.id.video_search, R.id.search_tv_sexnv);
		assertTrue(requestsSince(mark).contains("ac=memberList&sex=2&zone=0&no=0&page=1&"));
		assertTrue(app.mVideoPeoples.size() > 0);
		for (VideoEntity v : app.mVideoPeoples) {
			assertEquals(2, v.getSex());
		}

		mark = LOG.length();
		// Pulling down 600 px refreshes, keeping the sex=2 filter and starting again at page 1.
		pull(list, 600);
		assertTrue(requestsSince(mark).contains("ac=memberList&sex=2&zone=0&no=0&page=1&"));

		int rows = app.mVideoPeoples.size();
		mark = LOG.length();
		// Pulling up 600 px loads page 2 with the same filter. The server has no more rows, so the
		// no-more toast appears and the row count stays as before.
		pull(list, -600);
		assertTrue(requestsSince(mark).contains("ac=memberList&sex=2&zone=0&no=0&page=2&"));
		assertEquals("没有更多了", toast());
		assertEquals(rows, app.mVideoPeoples.size());
	}

	// ---- nearby tab

	@Test
	public void nearbyListFiltersPagesAndOpensProfile() throws Exception {
		BaseApplication app = login(me());
		MainActivity main = start(new Intent());
		main.NearbyRadioBtn.performClick();
		ListView list = list(main, R.id.nearby_frag);
		assertTrue(app.mNearbyPeoples.size() > 1);

		long mark = LOG.length();
		// The nearby request puts page before sex in its query, unlike the video list.
		popup(main, R.id.nearby_search, R.id.search_tv_sexnan);
		assertTrue(requestsSince(mark).contains("&page=1&sex=1&zone=0&no=0"));
		for (NearbyEntity n : app.mNearbyPeoples) {
			assertEquals(1, n.getSexs());
		}

		mark = LOG.length();
		pull(list, -600);
		assertTrue(requestsSince(mark).contains("&page=2&sex=1&zone=0&no=0"));
		assertEquals("没有更多了", toast());

		// Tapping row 0 opens UserinfoActivity with that row's uid.
		click(list, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UserinfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(app.mNearbyPeoples.get(0).getUid(), next.getStringExtra("uid"));
	}


	// ---- friends and focus

	@Test
	public void friendAndFocusListsPageOpenDeleteAndReload() throws Exception {
		// X has sex 1 and every member added below has sex 2.
		String x = register(1);
		BaseApplication app = login(x);
		String xUid = app.AppUid;
		List<String> ys = new ArrayList<String>();
		// 21 members each befriend X, then X befriends each back. The first load shows only 20 of
		// them, so a second page is needed. login switches app's session, so app.AppUid read after
		// it is the new member's uid.
		for (int i = 0; i < 21; i++) {
			login(register(2));
			api(app, "user.php?ac=joinFriend&puid=" + xUid);
			ys.add(app.AppUid);
		}
		// Back as X before X befriends the 21 members.
		login(x);
		for (String y : ys) {
			api(app, "user.php?ac=joinFriend&puid=" + y);
		}
		MainActivity main = start(new Intent());
		main.MsgRadioBtn.performClick();
		Msg msg = (Msg) main.getSupportFragmentManager().findFragmentById(R.id.msg_frag);
		msg.FriendListRadioBtn.performClick();
		ListView friends = list(main, R.id.FriendList_frag);
		// The first page holds 20 of the 21 friends.
		assertEquals(20, app.mFriendPeoples.size());
		pull(friends, -600);
		// After paging, all 21 are listed in the order they were added.
		assertEquals(ys, friendUids(app));
		// a reload after paging starts again at page 1
		main.sendBroadcast(new Intent(LFriendList.FRIENDMESSAGE_RECEIVED_ACTION));
		flush();
		// Only the first 20 are listed again after the reload.
		assertEquals(ys.subList(0, 20), friendUids(app));
		click(friends, 0);
		assertEquals(ys.get(0), shadowOf(main).getNextStartedActivity().getStringExtra("uid"));
		long mark = LOG.length();
		// A confirmed long press sends deleteFocusFriend with X as uid and ys[0] as puid, and
		// drops that row, leaving ys 1..19.
		longClick(friends, 0);
		assertTrue(requestsSince(mark).contains("ac=deleteFocusFriend&type=" + app.AppHash + "&uid=" + xUid + "&puid=" + ys.get(0)));
		assertEquals(ys.subList(1, 20), friendUids(app));

		// focus: X follows ys 1..20 now, and ys 0 still follows X
		msg.FocusListRadioBtn.performClick();
		// X still follows ys 1..20, which fills one page of 20.
		ListView focus = list(main, R.id.FocusList_frag);
		assertEquals(20, app.mFocusPeoples.size());
		// Paging adds ys 0 as the 21st row with focus type 0, because only ys 0 follows X now.
		pull(focus, -600);
		assertEquals(21, app.mFocusPeoples.size());
		assertEquals(ys.get(0), app.mFocusPeoples.get(20).getfuid());
		assertEquals(0, app.mFocusPeoples.get(20).getFocusType());
		main.sendBroadcast(new Intent(LFocusList.FOCUSMESSAGE_RECEIVED_ACTION));
		flush();
		// After the reload the list is back to one page of 20, starting at ys 1.
		assertEquals(20, app.mFocusPeoples.size());
		assertEquals(ys.get(1), app.mFocusPeoples.get(0).getfuid());
		click(focus, 0);
		assertEquals(ys.get(1), shadowOf(main).getNextStartedActivity().getStringExtra("uid"));
		// Removing the first row leaves 19 rows, with ys 2 first.
		longClick(focus, 0);
		assertEquals(19, app.mFocusPeoples.size());
		assertEquals(ys.get(2), app.mFocusPeoples.get(0).getfuid());
	}

	/** A friend, focus or Me page whose view is made again (detached, attached) listens to its reload once. */
	@Test
	public void pagesWhoseViewIsMadeAgainListenOnce() throws Exception {
		login(me());
		// A plain FragmentActivity hosts the pages, so only the three fragments can register these
		// receivers.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = host.getSupportFragmentManager();
		// Add, detach and attach destroy the page's view and create it again.
		// executePendingTransactions runs each commit before the next one.
		for (Fragment page : new Fragment[] {new LFriendList(), new LFocusList(), new Me()}) {
			fm.beginTransaction().add(android.R.id.content, page).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().detach(page).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(page).commit();
			fm.executePendingTransactions();
		}
		flush();
		for (String action : new String[] {LFriendList.FRIENDMESSAGE_RECEIVED_ACTION, LFocusList.FOCUSMESSAGE_RECEIVED_ACTION,
				Me.MESSAGE_RECEIVED_ACTION}) {
			// Exactly one receiver per action: making the view again must not add a second
			// registration.
			assertEquals(action, 1, receivers(action));
		}
	}

	// ---- conversations

	@Test
	public void conversationsAreStoredListedCountedOpenedAndDeleted() throws Exception {
		// Z, with sex 2, receives every message in this test.
		String z = register(2);
		BaseApplication app = login(z);
		String zUid = app.AppUid;
		// A seed member sends Z two messages.
		login("13800000001");
		send(app, zUid, "hi");
		send(app, zUid, "hello");
		// A new member W sets a nickname and sends roses to Z with useRoseOnce before sending one
		// message.
		login(register(1));
		api(app, "user.php?ac=updateInfo&nickname=" + URLEncoder.encode("阿伟", "UTF-8"));
		api(app, "user.php?ac=useRoseOnce&keys=10000&puid=" + zUid);
		send(app, zUid, "hey");
		String wUid = app.AppUid;
		// Back as Z; starting MainActivity fetches Z's unread messages.
		login(z);
		MainActivity main = start(new Intent());

		// All three messages are stored locally under Z's uid.
		assertEquals(3, stored(zUid, null));
		// readMsg now returns status false, because the start already fetched the messages.
		assertFalse(api(app, "message.php?ac=readMsg").getBoolean("status"));
		// One conversation per sender: W's, sent last, is listed first.
		assertEquals(2, app.msgList.size());
		assertEquals("阿伟", app.msgList.get(0).getName());
		assertEquals("客服", app.msgList.get(1).getName());
		// The badge counts messages (2 + 1 = 3), not conversations.
		assertEquals("3", MainActivity.mMsgNum.getText().toString());
		assertEquals(View.VISIBLE, MainActivity.mMsgNum.getVisibility());

		ListView list = list(main, R.id.MsgList_frag);
		// Row 1 is the seed sender's conversation. Opening it starts ChatActivity with puid 10001,
		// and its two messages leave the badge at 3 − 2 = 1.
		click(list, 1);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10001", chat.getStringExtra("puid"));
		assertEquals("1", MainActivity.mMsgNum.getText().toString());

		// Deleting W's conversation removes its row and its stored messages, while the seed
		// sender's two remain.
		longClick(list, 0);
		assertEquals(1, app.msgList.size());
		assertEquals(0, stored(zUid, wUid));
		assertEquals(2, stored(zUid, null));
	}

	@Test
	public void conversationListStoresEachMessageOnceAndOutlivesItsScreen() throws Exception {
		String z = register(2);
		BaseApplication app = login(z);
		String zUid = app.AppUid;
		// The controller is kept so the activity can be destroyed while a fetch runs.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		flush();
		// two pushes fetch the same unread message before either reports it downloaded
		login("13800000001");
		send(app, zUid, "hi");
		login(z);
		c.get().sendBroadcast(new Intent(LMsgList.MESSAGE_RECEIVED_ACTION));
		c.get().sendBroadcast(new Intent(LMsgList.MESSAGE_RECEIVED_ACTION));
		flush();
		// Two fetches of the same message leave a single stored row.
		assertEquals(1, stored(zUid, null));

		// the screen closes while a fetch is still running
		login("13800000001");
		send(app, zUid, "hello");
		login(z);
		c.get().sendBroadcast(new Intent(LMsgList.MESSAGE_RECEIVED_ACTION));
		// Only the main looper runs here, so the broadcast is handled and the fetch begins, but
		// destroy comes before flush lets it finish.
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().stop().destroy();
		flush();
		// The message fetched after the screen closed is still stored and taken off the server,
		// and no MAINAGE_RECEIVED_ACTION receiver is left.
		assertEquals(2, stored(zUid, null));
		assertFalse(api(app, "message.php?ac=readMsg").getBoolean("status"));
		assertEquals(0, receivers("MAINAGE_RECEIVED_ACTION"));
	}

	// ---- settings

	@Test
	public void settingsOpenScreensClearCacheAndMessagesAndLogOut() throws Exception {
		BaseApplication app = login(me());
		String uid = app.AppUid;
		// A seed member sends one message, so the message list has a row to clear later.
		login("13800000001");
		send(app, uid, "hi");
		login(me());
		MainActivity main = start(new Intent());
		main.SettingRadioBtn.performClick();
		View setting = main.getSupportFragmentManager().findFragmentById(R.id.setting_frag).getView();
		// buttons and screens are parallel; the last, kefu, opens ChatActivity, whose puid 10001
		// and empty pname are checked after the loop.
		int[] buttons = {R.id.payros, R.id.tixianrmb, R.id.yinshi, R.id.tixing, R.id.wenti, R.id.pass, R.id.kefu};
		Class<?>[] screens = {PaytopActivity.class, WithdrawMoneyActivity.class, HideActivity.class, CallSetActivity.class,
				QuestionActivity.class, EditPassActivity.class, ChatActivity.class};
		Intent next = null;
		for (int i = 0; i < buttons.length; i++) {
			setting.findViewById(buttons[i]).performClick();
			next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		assertEquals("10001", next.getStringExtra("puid"));
		assertEquals("", next.getStringExtra("pname"));

		// One file goes in each cache folder; clearing must remove the folders themselves, not
		// just their contents.
		String[] caches = {CONSTANTS.IMGCACH_FOLDER_PATH, CONSTANTS.CAMERA_FOLDER_PATH, CONSTANTS.TEMP_FOLDER_PATH};
		for (String dir : caches) {
			new File(dir).mkdirs();
			assertTrue(new File(dir, "a.jpg").createNewFile());
		}
		setting.findViewById(R.id.qingchu).performClick();
		confirm();
		for (String dir : caches) {
			assertFalse(new File(dir).exists());
		}

		assertEquals(1, app.msgList.size());
		setting.findViewById(R.id.qingkongxiaoxi).performClick();
		confirm();
		// Clearing messages empties the local table and the message list. The list's adapter is
		// wrapped in HeaderViewListAdapter because of its header row, so the wrapped count is
		// read.
		assertEquals(0, DbDataOperation.getMsg(main.getContentResolver()).size());
		assertEquals(0, ((HeaderViewListAdapter) list(main, R.id.MsgList_frag).getAdapter()).getWrappedAdapter().getCount());

		// Log-out finishes MainActivity and starts LoginActivity with LoginState 1.
		setting.findViewById(R.id.outlogin).performClick();
		assertTrue(main.isFinishing());
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("LoginState", -1));
	}

	// ---- push alias and update check

	@Test
	public void pushAliasIsTheUidAndTheUpdateCheckIsSilent() throws Exception {
		BaseApplication app = login(me());
		// Clearing the alias first shows that starting MainActivity is what sets it to the uid.
		JPushInterface.setAliasAndTags(app, null, null, null);
		long mark = LOG.length();
		start(new Intent());
		assertEquals(app.AppUid, JPushInterface.getAlias());
		// The start sends getVersion with the session. As no newer release exists, no dialog or
		// toast is shown.
		assertTrue(requestsSince(mark).contains("ac=getVersion&type=" + app.AppHash + "&uid=" + app.AppUid));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	// ---- helpers

	/** The phone of this class's own member, registered once per test JVM. */
	private static String me() throws Exception {
		if (me == null) {
			me = register(1);
		}
		return me;
	}

	/** Registers a new member (password 123456) through the stand-in and returns its phone. */
	private static String register(int sex) throws Exception {
		// "139" plus a number from 10000000 to 99999999 gives an 11-digit phone.
		String phone = "139" + (10000000 + RND.nextInt(90000000));
		String user = API + "user.php?ac=";
		// Registration takes three requests in order. getMhash returns a hash; sendVerifyCode
		// sends a type derived from it by TextUtils.HashCodeNum; register then sends the code the
		// Backend reports for that phone.
		String mhash = new JSONObject(BaseActivity.httpRequest(user + "getMhash&phoneNumber=" + phone)).getString("mhash");
		BaseActivity.httpRequest(user + "sendVerifyCode&type=" + TextUtils.HashCodeNum(mhash) + "&phoneNumber=" + phone);
		String reply = BaseActivity.httpRequest(user + "register&phoneNumber=" + phone + "&pass=123456&sex=" + sex
				+ "&code=" + Backend.smsCode(phone));
		assertTrue(reply, new JSONObject(reply).getBoolean("status"));
		return phone;
	}

	private MainActivity start(Intent intent) {
		// setup runs the lifecycle up to resume, and flush lets the start-up requests finish
		// before the caller asserts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		flush();
		return main;
	}

	private static ListView list(MainActivity main, int fragment) {
		// Each list fragment's ListView has the id xListView; the fragment id picks which list.
		return (ListView) main.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.xListView);
	}

	/** Opens the filter popup with its button, picks one option and confirms. */
	private void popup(MainActivity main, int button, int option) {
		main.findViewById(button).performClick();
		// Idling the main looper shows the popup before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		assertTrue(window.getContentView().isAttachedToWindow());
		window.getContentView().findViewById(option).performClick();
		window.getContentView().findViewById(R.id.search_ok).performClick();
		// Confirming closes the popup; flush waits for the filtered request and its reply.
		assertFalse(window.isShowing());
		flush();
	}

	/** Taps row i of an XListView (its header is position 0). */
	private static void click(ListView list, int i) {
		// Position i+1 skips the header, and the child index subtracts the first visible position
		// because getChildAt counts only rows on screen. Example: i = 0 with nothing scrolled
		// gives child 1 and position 1.
		list.performItemClick(list.getChildAt(i + 1 - list.getFirstVisiblePosition()), i + 1, list.getItemIdAtPosition(i + 1));
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Sends a chat message as ChatActivity does, its msgInfo the MD5 of the fields. */
	private static void send(BaseApplication app, String puid, String content) throws Exception {
		// The same fields go into the checksum and the request: keys is 10000 in both. content is
		// not URL-encoded, so callers pass plain ASCII words.
		String sum = TextUtils.getMD5Str("1=" + app.AppUid + ",2=" + puid + ",3=" + content + ",4=10000");
		JSONObject reply = api(app, "message.php?ac=sendMsg&puid=" + puid + "&content=" + content + "&keys=10000&msgInfo=" + sum);
		assertTrue(reply.toString(), reply.getBoolean("status"));
	}

	/** Rows of the local msg table of uid (with puid, if given). */
	private static int stored(String uid, String puid) {
		int n = 0;
		for (MsgEntity m : DbDataOperation.getMsg(RuntimeEnvironment.getApplication().getContentResolver())) {
			// With puid null, every row of uid is counted.
			if (m.getUid().equals(uid) && (puid == null || m.getPuid().equals(puid))) {
				n++;
			}
		}
		return n;
	}

	private static int receivers(String action) {
		// Counts the receivers registered on the application that match a bare intent of this
		// action.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	private static List<String> friendUids(BaseApplication app) {
		List<String> out = new ArrayList<String>();
		for (FriendEntity f : app.mFriendPeoples) {
			out.add(f.getUid());
		}
		return out;
	}

	/** Long-presses row i of an XListView and confirms the dialog that asks. */
	private void longClick(ListView list, int i) {
		int p = i + 1;
		// Calls the long-click listener directly, with the same header offset as click, and then
		// confirms the dialog it opens.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(p - list.getFirstVisiblePosition()), p,
				list.getItemIdAtPosition(p));
		confirm();
	}

	/** Presses 确定 on the latest confirm dialog (common_videolist_call_diloag). */
	private void confirm() {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// The button's text is checked before clicking, so a different dialog fails the test.
		// Afterwards the dialog must be closed, and flush lets the request it started finish.
		assertEquals("确定", ((TextView) dlg.findViewById(R.id.bt_delete)).getText().toString());
		dlg.findViewById(R.id.bt_delete).performClick();
		assertFalse(dlg.isShowing());
		flush();
	}

	/** What the stand-in logged after the log had mark bytes. */
	private static String requestsSince(long mark) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(LOG, "r")) {
			// Reads from mark to the current end of the log; an empty array results if nothing was
			// logged since.
			byte[] b = new byte[(int) (f.length() - mark)];
			f.seek(mark);
			f.readFully(b);
			return new String(b, StandardCharsets.UTF_8);
		}
	}
}
