/*
 * Tests the rows of the Video tab's list inside MainActivity. Each test logs in as 10005, lays out
 * the list, and takes the first VideoEntity from app.mVideoPeoples together with its row at child
 * 1, after the header. Play downloads the clip to meiliao/Video under external storage and plays
 * it; the report, message, profile and call buttons are checked as well. The second test makes the
 * download fail and then checks that a leftover empty file is downloaded again.
 */
package com.zennetra.meiliao.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.XmppPartner;
import com.zennetra.meiliao.activity.ChatActivity;
import com.zennetra.meiliao.activity.MainActivity;
import com.zennetra.meiliao.activity.UserinfoActivity;
import com.zennetra.meiliao.activity.VideoacceptActivity;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.entity.VideoEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class VideoAdapterTest extends AppTest {

	/** The first row of the Video tab: play downloads the clip with the ring and reports the play; report, chat, profile, call. */
	@Test
	public void rowPlaysReportsOpensChatAndProfileAndCalls() throws Exception {
		BaseApplication app = login("13800000005");
		// The connection starts here but is waited on only before the call button, so the other
		// steps run while it comes up.
		app.connect(app.AppUid, app.AppUid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		flush();
		ListView list = main.getSupportFragmentManager().findFragmentById(R.id.video_frag).getView().findViewById(R.id.xListView);
		// populateItems lays out the list so getChildAt returns real rows.
		shadowOf(list).populateItems();
		VideoEntity video = app.mVideoPeoples.get(0);
		View row = list.getChildAt(1);

		row.findViewById(R.id.video_item_iv_play).performClick();
		flush();
		// the row plays the downloaded file (a rebind after it may show the row's picture again)
		File clip = new File(Environment.getExternalStorageDirectory(), "meiliao/Video" + video.getVurl().substring(video.getVurl().lastIndexOf("/")));
		ShadowVideoView player = shadowOf((VideoView) row.findViewById(R.id.video_item_tv_video));
		// Waits until the player's URI equals the downloaded file's path.
		XmppPartner.await(() -> clip.getPath().equals(player.getVideoURIString()));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// The download ring's private progress must have reached 100.
		assertEquals(100, (int) ReflectionHelpers.getField(row.findViewById(R.id.video_item_tasks_view), "mProgress"));
		// The backend's view count for this video must be one higher after the play.
		assertEquals(video.getViewnum() + 1, viewnum(app, video.getVid()));

		// bt_payvideo is the row's report button; its toast confirms the report.
		row.findViewById(R.id.video_item_bt_payvideo).performClick();
		flush();
		assertEquals("举报成功，我们会尽快处理！", toast());

		row.findViewById(R.id.video_item_bt_tomsg).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(video.getUid(), chat.getStringExtra("puid"));
		row.findViewById(R.id.video_item_bt_toinfo).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(UserinfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(video.getUid(), profile.getStringExtra("uid"));

		XmppPartner.awaitConnected(app);
		// try-with-resources closes the partner, and finally disconnects the app even if an
		// assertion fails.
		try (XmppPartner partner = new XmppPartner(video.getUid())) {
			row.findViewById(R.id.video_item_bt_tovideo).performClick();
			flush();
			// Confirms the price dialog, which must start the waiting screen and send videoCall to
			// the partner.
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_delete).performClick();
			Intent waiting = shadowOf(main).getNextStartedActivity();
			assertEquals(VideoacceptActivity.class.getName(), waiting.getComponent().getClassName());
			assertEquals("videoCall", partner.next().getString("type"));
		} finally {
			XmppPartner.disconnect(app);
		}
	}

	/** A play tap that cannot connect says so; a tap on a clip whose file was left empty downloads it. */
	@Test
	public void failedDownloadIsToldAndDoneAgainOnTheNextTap() throws Exception {
		BaseApplication app = login("13800000005");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		flush();
		ListView list = main.getSupportFragmentManager().findFragmentById(R.id.video_frag).getView().findViewById(R.id.xListView);
		shadowOf(list).populateItems();
		VideoEntity video = app.mVideoPeoples.get(0);
		View row = list.getChildAt(1);
		String vurl = video.getVurl();
		// Port 1 refuses the connection, so the download fails and must give the network toast.
		ReflectionHelpers.setField(video, "vurl", "http://127.0.0.1:1/v/none.mp4");
		row.findViewById(R.id.video_item_iv_play).performClick();
		XmppPartner.await(() -> "网络连接失败，请检查网络".equals(toast()));

		ReflectionHelpers.setField(video, "vurl", vurl);
		File clip = new File(Environment.getExternalStorageDirectory(), "meiliao/Video" + vurl.substring(vurl.lastIndexOf("/")));
		// what a download cut off by the app's end leaves
		clip.getParentFile().mkdirs();
		// An empty file of the same name must not be played as is: the next tap downloads again,
		// and the bytes must match the server's media file.
		clip.createNewFile();
		row.findViewById(R.id.video_item_iv_play).performClick();
		ShadowVideoView player = shadowOf((VideoView) row.findViewById(R.id.video_item_tv_video));
		XmppPartner.await(() -> clip.getPath().equals(player.getVideoURIString()));
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/media/video.mp4")), Files.readAllBytes(clip.toPath()));
	}

	/** The stand-in's view count of a video, as memberList shows it. */
	private static int viewnum(BaseApplication app, int vid) throws Exception {
		// Reads page 1 of memberList and returns the viewnum of the row with this vid; a vid not
		// on that page fails with an AssertionError.
		JSONArray rows = new JSONObject(BaseActivity.httpRequest("http://127.0.0.1:8088/adr/user.php?ac=memberList&page=1&type="
				+ app.AppHash + "&uid=" + app.AppUid)).getJSONArray("data");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("vid") == vid) {
				return rows.getJSONObject(i).getInt("viewnum");
			}
		}
		throw new AssertionError("no video " + vid);
	}
}
