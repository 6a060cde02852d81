package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class UserinfoActivityTest extends AppTest {

	/** A member's profile (10005 丽丽 seen by 10004): space data, follow and unfollow, message, a video of the grid. */
	@Test
	public void showsTheProfileFollowsOpensChatAndVideo() throws Exception {
		BaseApplication app = login("13800000004");
		Intent intent = new Intent(app, UserinfoActivity.class).putExtra("uid", "10005").putExtra("name", "丽丽");
		UserinfoActivity activity = Robolectric.buildActivity(UserinfoActivity.class, intent).setup().get();
		flush();
		List<String> texts = texts(activity.getWindow().getDecorView());
		// containsAll is checked against every text under the decor view, and the message prints
		// the whole list so a failure shows what was found.
		assertTrue(texts.toString(), texts.containsAll(List.of("丽丽的资料", "ID:10005", "视频6玫瑰/分钟", "一起看电影吧", "添加\n关注")));
		TableLayout grid = activity.findViewById(R.id.user_lt_videolist);
		// The member's video grid is expected to hold exactly one row.
		assertEquals(1, grid.getChildCount());

		activity.findViewById(R.id.bt_addfocus).performClick();
		flush();
		// focusType is read from the backend, not from the screen, so this proves the follow
		// request reached the server.
		assertEquals(1, focusType("10004", app.AppHash, "10005"));
		assertTrue(texts(activity.getWindow().getDecorView()).contains("取消\n关注"));
		List<String> told = new ArrayList<String>();
		// Each broadcast the application sent becomes an "action key" string, so one containsAll
		// can require the friend list with key 2 and the focus list with key 3.
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			told.add(b.getAction() + " " + b.getStringExtra("key"));
		}
		assertTrue(told.toString(), told.containsAll(List.of("com.zennetra.meiliao.fragment.LFriendList.MESSAGE_RECEIVED_ACTION 2",
				"com.zennetra.meiliao.fragment.LFocusList.MESSAGE_RECEIVED_ACTION 3")));
		// A second click on the same button unfollows, bringing focusType back to 0 and the label
		// back to the follow text.
		activity.findViewById(R.id.bt_addfocus).performClick();
		flush();
		assertEquals(0, focusType("10004", app.AppHash, "10005"));
		assertTrue(texts(activity.getWindow().getDecorView()).contains("添加\n关注"));

		activity.findViewById(R.id.bt_msg).performClick();
		// getNextStartedActivity returns started intents in order, so this is the first activity
		// started after the message tap.
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10005", chat.getStringExtra("puid"));

		((ViewGroup) grid.getChildAt(0)).getChildAt(0).findViewById(R.id.videolist_item_iv_play).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayvideoActivity.class.getName(), play.getComponent().getClassName());
		// The vid extra must be the video's id, "4", and Vurl must point at the same local
		// backend.
		assertEquals("4", play.getStringExtra("vid"));
		assertTrue(play.getStringExtra("Vurl").startsWith("http://127.0.0.1:8088/"));
	}

	/** A profile with an empty birth year (never filled in) still fills the page. */
	@Test
	public void aProfileWithoutBirthYearShows() throws Exception {
		BaseApplication app = login("13800000004");
		UserinfoActivity activity = open(app);
		JSONObject reply = api(app, "user.php?ac=space&puid=10005");
		reply.getJSONObject("data").put("birthyear", "").put("nickname", "小丽");
		// onPostExecute is called directly with an edited space reply, so no request runs and the
		// empty birthyear goes straight into the parsing and display code.
		activity.new getUserTask().onPostExecute(reply.toString());
		assertTrue(texts(activity.getWindow().getDecorView()).contains("小丽的资料"));
	}

	/** The call terms arrive after the user has left the profile: no dialog over the finished screen. */
	@Test
	public void callTermsAfterLeavingShowNoDialog() throws Exception {
		UserinfoActivity activity = open(login("13800000004"));
		activity.findViewById(R.id.bt_video).performClick();
		// Back is tapped before flush, so the call-terms reply can only arrive after the activity
		// has finished.
		activity.findViewById(R.id.bt_bak).performClick();
		flush();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Same start-up as the first test, shared by the tests that need only a loaded profile.
	 */
	private UserinfoActivity open(BaseApplication app) {
		Intent intent = new Intent(app, UserinfoActivity.class).putExtra("uid", "10005").putExtra("name", "丽丽");
		UserinfoActivity activity = Robolectric.buildActivity(UserinfoActivity.class, intent).setup().get();
		flush();
		return activity;
	}

	/**
	 * Queries the space endpoint with the session hash as type and returns data.focusType; a reply
	 * that is not JSON or lacks the field throws.
	 */
	static int focusType(String uid, String hash, String puid) throws Exception {
		String url = "http://127.0.0.1:8088/adr/user.php?ac=space&type=" + hash + "&puid=" + puid + "&uid=" + uid;
		return new JSONObject(BaseActivity.httpRequest(url)).getJSONObject("data").getInt("focusType");
	}
}
