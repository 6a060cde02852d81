/*
 * Tests the Me tab and what it opens. open() mounts external storage, registers the Media
 * provider, logs in, starts MainActivity on the Me tab and keeps the fragment's view in page. The
 * tests read the labels, edit the profile through dialogs and check their validation, set the call
 * price, upload avatars from the album and the camera, record, upload, play and delete a video,
 * and play downloaded videos. Tests that change the shared backend put it back in finally blocks.
 * Media's static fields pass file paths between the tests and the provider.
 */
package com.zennetra.meiliao.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.XmppPartner;
import com.zennetra.meiliao.activity.ExprActivity;
import com.zennetra.meiliao.activity.FFmpegRecorderActivity;
import com.zennetra.meiliao.activity.MainActivity;
import com.zennetra.meiliao.activity.PaytopActivity;
import com.zennetra.meiliao.activity.PlayvideoActivity;
import com.zennetra.meiliao.activity.WithdrawMoneyActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.dialog.PhotoDialog;
import com.zennetra.meiliao.imagefactory.ImageFactoryActivity;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** The Me tab, avatar upload, the recorder, video playing and PhotoDialog. */
public class MeTest extends AppTest {
	private BaseApplication app;
	private MainActivity main;
	private View page;

	/** Logs in and opens the Me tab the way the app does: MainActivity with tag 3 holds all tabs. */
	private void open(String phone) throws Exception {
		// External storage must be mounted for the app's file paths under it to be usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// "media" is the MediaStore authority, so the app's image queries and calls go to Media.
		Robolectric.setupContentProvider(Media.class, "media");
		app = login(phone);
		// Tag 3 makes MainActivity open on the Me tab.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", 3)).setup().get();
		flush();
		page = main.getSupportFragmentManager().findFragmentById(R.id.me_frag).getView();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The content window of the latest AlertDialog (Me sets its own layout after show()). */
	private static Window dialog() {
		return ShadowAlertDialog.getLatestAlertDialog().getWindow();
	}

	private static void type(Window w, int id, String s) {
		((EditText) w.findViewById(id)).setText(s);
	}

	/**
	 * The app shows custom toasts, so the text is looked up in their toast_text view.
	 */
	private static boolean toast(String s) {
		return ShadowToast.showedCustomToast(s, R.id.toast_text);
	}

	/**
	 * Walks depth-first and collects every view with the id, root included; the tests use it to
	 * count grid cells.
	 */
	private static List<View> all(View root, int id) {
		List<View> out = new ArrayList<View>();
		if (root.getId() == id) out.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
		return out;
	}

	/**
	 * Writes a blank w×h bitmap as a JPEG at quality 90, creating the parent folders first.
	 */
	private static File jpeg(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Sends one touch event at x 100; down time and event time are both the current uptime.
	 */
	private static void drag(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void myPageShowsMyInfoAndReloads() throws Exception {
		open("13800000006");
		// The year is taken in GMT+8 and minus birth year 1993, the age the page must show.
		int age = LocalDate.now(ZoneId.of("GMT+8")).getYear() - 1993;
		JSONObject me = api(app, "user.php?ac=myInfo").getJSONObject("data");
		// Rose and income come from the backend, so the test does not depend on their values;
		// income goes through Float, so "12.50" is expected as "12.5".
		assertTrue(texts(page).containsAll(List.of("小雪\n上海\u00a0\u00a0上海", "ID:10006", "【填写个性签名】", "女/" + age + "岁\n160CM/45KG",
				"魅力：40", "玫瑰：" + me.getInt("rose"), "您的收益：" + Float.parseFloat(me.getString("fort")) + "元", "5.0元/分钟")));
		// The grid holds one video cell and one record cell.
		assertEquals(1, all(page, R.id.videolist_item_iv_play).size());
		assertEquals(1, all(page, R.id.videolisttext_item_iv_play).size());

		TextView expr = page.findViewById(R.id.me_tv_expr);
		// The label is cleared so that only a reload can bring its text back.
		expr.setText("");
		View pull = page.findViewById(R.id.refresh_root);
		// Pressing at 100, moving to 150 and then 700, and releasing pulls past the refresh point;
		// one second of looper time lets the refresh start.
		drag(pull, MotionEvent.ACTION_DOWN, 100);
		drag(pull, MotionEvent.ACTION_MOVE, 150);
		drag(pull, MotionEvent.ACTION_MOVE, 700);
		drag(pull, MotionEvent.ACTION_UP, 700);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		flush();
		assertEquals("魅力：40", expr.getText().toString());

		expr.setText("");
		// The Me broadcast must reload the page too.
		main.sendBroadcast(new Intent(Me.MESSAGE_RECEIVED_ACTION));
		flush();
		assertEquals("魅力：40", expr.getText().toString());
	}

	@Test
	public void editsNameInfoAndSign() throws Exception {
		open("13800000006");
		try {
			page.findViewById(R.id.me_rl_name).performClick();
			type(dialog(), R.id.loadingdialog_name_text1, "雪儿");
			dialog().findViewById(R.id.loadingdialog_name_text2).performClick();
			flush();
			page.findViewById(R.id.me_rl_info).performClick();
			type(dialog(), R.id.info_et_height, "165");
			type(dialog(), R.id.info_et_width, "50");
			type(dialog(), R.id.info_et_nian, "1994");
			dialog().findViewById(R.id.info_button).performClick();
			flush();
			page.findViewById(R.id.me_rl_sign).performClick();
			type(dialog(), R.id.loadingdialog_sign_text1, "今天天气不错");
			dialog().findViewById(R.id.loadingdialog_sign_text2).performClick();
			flush();

			// All five fields are joined into one string, so one comparison shows every mismatch.
			JSONObject d = api(app, "user.php?ac=myInfo").getJSONObject("data");
			assertEquals("雪儿/165/50/1994/今天天气不错", d.getString("nickname") + "/" + d.getInt("height") + "/" + d.getInt("weight")
					+ "/" + d.getString("birthyear") + "/" + d.getString("sign"));
			assertTrue(text(R.id.me_tv_name2).startsWith("雪儿\n"));
			// The new birth year 1994 gives the expected age.
			int age = LocalDate.now(ZoneId.of("GMT+8")).getYear() - 1994;
			assertEquals("女/" + age + "岁\n165CM/50KG", text(R.id.me_tv_info_2));
			assertEquals("今天天气不错", text(R.id.me_tv_sign));
		} finally {
			// Puts back the seed profile, with an empty sign.
			api(app, "user.php?ac=updateInfo&nickname=" + URLEncoder.encode("小雪", "UTF-8") + "&sign=&height=160&weight=45&birthyear=1993");
		}
	}

	@Test
	public void dialogChecksShowToastsAndSendNothing() throws Exception {
		open("13800000006");
		page.findViewById(R.id.me_rl_name).performClick();
		// Seven characters are rejected, and the dialog stays open.
		type(dialog(), R.id.loadingdialog_name_text1, "一二三四五六七");
		dialog().findViewById(R.id.loadingdialog_name_text2).performClick();
		assertTrue(toast("昵称长度不正确"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		page.findViewById(R.id.me_rl_info).performClick();
		// A height of 210 is rejected, and then a year of 2005 once the height is valid.
		type(dialog(), R.id.info_et_height, "210");
		dialog().findViewById(R.id.info_button).performClick();
		assertTrue(toast("身高填写不正确"));
		type(dialog(), R.id.info_et_height, "165");
		type(dialog(), R.id.info_et_nian, "2005");
		dialog().findViewById(R.id.info_button).performClick();
		assertTrue(toast("年份不能超过2000"));

		page.findViewById(R.id.me_rl_sign).performClick();
		// Fifty-nine characters already give the length toast.
		type(dialog(), R.id.loadingdialog_sign_text1, "好".repeat(59));
		dialog().findViewById(R.id.loadingdialog_sign_text2).performClick();
		assertTrue(toast("最多只能写60个汉字"));
		// No rejected dialog may queue a background task.
		assertFalse(bg.hasQueuedTasks());
	}

	/** A reload that failed (status false) emptied the cached profile: the info and name rows still work. */
	@Test
	public void infoAndNameRowsWorkAfterAFailedProfileLoad() throws Exception {
		open("13800000006");
		String hash = app.AppHash;
		// An expired hash makes the reload fail and empty mUserpeople; the real hash is put back
		// before the rows are used.
		app.AppHash = "expired";
		main.sendBroadcast(new Intent(Me.MESSAGE_RECEIVED_ACTION));
		flush();
		app.AppHash = hash;
		assertTrue(app.mUserpeople.isEmpty());
		try {
			page.findViewById(R.id.me_rl_info).performClick();
			// With no cached profile, the info dialog opens with an empty height instead of
			// failing.
			assertEquals("", ((EditText) dialog().findViewById(R.id.info_et_height)).getText().toString());
			page.findViewById(R.id.me_rl_name).performClick();
			type(dialog(), R.id.loadingdialog_name_text1, "雪儿");
			dialog().findViewById(R.id.loadingdialog_name_text2).performClick();
			flush();
			assertEquals("雪儿", api(app, "user.php?ac=myInfo").getJSONObject("data").getString("nickname"));
			assertTrue(text(R.id.me_tv_name2).startsWith("雪儿\n"));
		} finally {
			// Puts back the seed nickname.
			api(app, "user.php?ac=updateInfo&nickname=" + URLEncoder.encode("小雪", "UTF-8"));
		}
	}

	@Test
	public void priceDialogSetsVideoRose() throws Exception {
		open("13800000006");
		try {
			page.findViewById(R.id.me_tv_videoPrice).performClick();
			// price20 means 20 roses, shown as 10.0 yuan a minute; the finally block's 10 roses
			// give the 5.0 that the first test expects.
			dialog().findViewById(R.id.price20).performClick();
			dialog().findViewById(R.id.bt_yes).performClick();
			flush();
			assertTrue(toast("设置成功"));
			assertEquals("10.0元/分钟", text(R.id.me_tv_videoPrice));
			assertEquals(20, app.AppVideoRose);
			assertEquals(20, api(app, "user.php?ac=myInfo").getJSONObject("data").getInt("videoRose"));
		} finally {
			api(app, "user.php?ac=setVideoRose&videoRose=10");
		}
	}

	/**
	 * The system's media provider: the picked picture's row holds its file in DATA; a file handed to the
	 * camera (targetSdk 23) is scanned into a content Uri, and the camera writes through it to that file.
	 */
	public static class Media extends ContentProvider {
		/**
		 * path is what query returns as the picked image's DATA; scanned records the argument of
		 * the latest call().
		 */
		static String path, scanned;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Whatever the method, stores the argument and returns content Uri 8 as EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
			return out;
		}

		/**
		 * Ignores its arguments and returns one row holding path, which is null until a test sets
		 * it.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		public String getType(Uri u) {
			return "image/jpeg";
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void largeAlbumPictureIsCroppedAndUploaded() throws Exception {
		open("13800000007");
		String before = app.AppvatarUrl;
		try {
			// A 1000×800 picture is served for the picked Uri 7 through the query.
			Media.path = jpeg(new File(main.getCacheDir(), "big.jpg"), 1000, 800).getPath();
			page.findViewById(R.id.photo_rl_userphoto).performClick();
			dialog().findViewById(R.id.loadingdialog_htv_text1).performClick();
			IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

			// The crop screen receives the picked file's path; its result is handed back to
			// MainActivity by hand.
			IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(Media.path, crop.intent.getStringExtra("path"));
			ImageFactoryActivity factory = Robolectric.buildActivity(ImageFactoryActivity.class, crop.intent).setup().get();
			factory.findViewById(R.id.imagefactory_btn_right).performClick();
			shadowOf(main).receiveResult(crop.intent, shadowOf(factory).getResultCode(), shadowOf(factory).getResultIntent());
			Dialog progress = ShadowDialog.getLatestDialog();
			assertEquals("照片上传中，请稍后", ((TextView) progress.findViewById(R.id.recorder_text)).getText().toString());
			flush();

			assertFalse(progress.isShowing());
			assertTrue(toast("照片上传成功"));
			assertNotEquals(before, app.AppvatarUrl);
			assertEquals(app.AppvatarUrl, api(app, "user.php?ac=myInfo").getJSONObject("data").getString("avatarUrl"));
			// The uploaded avatar is read back from its URL and must be a 640×640 square.
			Bitmap up = BitmapFactory.decodeStream(new URL(app.AppvatarUrl).openStream());
			assertEquals("640x640", up.getWidth() + "x" + up.getHeight());
			assertEquals(View.VISIBLE, page.findViewById(R.id.photo_iv_userphoto).getVisibility());
		} finally {
			// the seed avatar again
			HttpPost post = new HttpPost(app.getString(R.string.str_gethttp_url) + "adr/user.php?ac=uploadAvatar&type="
					+ app.AppHash + "&uid=" + app.AppUid);
			MultipartEntity body = new MultipartEntity();
			body.addPart("file", new FileBody(new File("stubs/server/media/avatar-10007.jpg")));
			post.setEntity(body);
			new DefaultHttpClient().execute(post);
		}
	}

	@Test
	public void cameraPictureIsSentAndAFailedUploadShowsItsToast() throws Exception {
		open("13800000007");
		String before = app.AppvatarUrl;
		// The expired hash makes the upload fail, so the avatar URL must not change.
		app.AppHash = "expired";
		page.findViewById(R.id.photo_rl_userphoto).performClick();
		dialog().findViewById(R.id.loadingdialog_htv_text2).performClick();
		IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// scanned is the file path the app passed to the provider; writing a JPEG there stands for
		// the camera's picture, and the result carries no data.
		jpeg(new File(Media.scanned), 300, 300);
		shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		flush();
		assertFalse(progress.isShowing());
		assertTrue(toast("照片上传失败"));
		assertEquals(before, app.AppvatarUrl);
	}

	@Test
	public void anAvatarUploadWhoseFileIsGoneSaysItFailed() throws Exception {
		open("13800000007");
		File picture = jpeg(new File(main.getCacheDir(), "small.jpg"), 300, 300);
		Media.path = picture.getPath();
		page.findViewById(R.id.photo_rl_userphoto).performClick();
		dialog().findViewById(R.id.loadingdialog_htv_text1).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The picked file is deleted after the pick but before the upload runs.
		assertTrue(picture.delete());
		flush();
		assertFalse(progress.isShowing());
		assertTrue(toast("照片上传失败"));
	}

	/** Starts PlayvideoActivity and waits until its download has ended and the video plays. */
	private PlayvideoActivity play(Intent intent) throws Exception {
		PlayvideoActivity player = Robolectric.buildActivity(PlayvideoActivity.class, intent).setup().get();
		VideoView video = player.findViewById(R.id.playvideo_tv_video);
		for (int i = 0; i < 200 && shadowOf(video).getVideoURIString() == null; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		flush();
		return player;
	}

	@Test
	public void recordedVideoIsUploadedShownPlayedAndDeleted() throws Exception {
		open("13800000007");
		// The record cell opens the recorder.
		page.findViewById(R.id.videolisttext_item_iv_play).performClick();
		Intent start = shadowOf(main).getNextStartedActivity();
		FFmpegRecorderActivity rec = Robolectric.buildActivity(FFmpegRecorderActivity.class, start).setup().get();
		rec.findViewById(R.id.recorder_text).performClick();
		// Three seconds of looper time must show 00:03.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:03", ((TextView) rec.findViewById(R.id.recorder_progress_text)).getText().toString());
		rec.findViewById(R.id.recorder_text).performClick();
		rec.findViewById(R.id.recorder_next).performClick();
		rec.findViewById(R.id.play_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("视频上传中，请稍后", ((TextView) progress.findViewById(R.id.recorder_text)).getText().toString());
		flush();
		assertTrue(rec.isFinishing());

		// the broadcast reloaded my grid; space lists the new video too
		JSONArray vids = api(app, "user.php?ac=space&puid=10007").getJSONObject("data").getJSONArray("vid");
		assertEquals(2, vids.length());
		String vid = vids.getString(1);
		try {
			assertEquals(2, all(page, R.id.videolist_item_iv_play).size());
			// Cells are numbered from 1: the new video is cell 1 if mVideopic lists it first,
			// otherwise cell 2.
			int cell = app.mVideopic.get(0).getVid().equals(vid) ? 1 : 2;

			// played from space (with its vid) it counts a view
			int views = api(app, "user.php?ac=myInfo").getJSONObject("data").getInt("viewnum");
			play(new Intent(main, PlayvideoActivity.class).putExtra("name", "大伟").putExtra("vid", vid)
					.putExtra("Picurl", app.mVideopic.get(cell - 1).getPicurl()).putExtra("Vurl", app.mVideopic.get(cell - 1).getVurl()));
			assertEquals(views + 1, api(app, "user.php?ac=myInfo").getJSONObject("data").getInt("viewnum"));

			for (View del : all(page, R.id.videolist_item_tv_del))
				if (del.getTag().equals(cell)) del.performClick();
			assertEquals("您确定要删除该视频？", ((TextView) dialog().findViewById(R.id.de_text)).getText().toString());
			dialog().findViewById(R.id.bt_delete).performClick();
			flush();
			assertEquals(1, all(page, R.id.videolist_item_iv_play).size());
			assertEquals(1, api(app, "user.php?ac=space&puid=10007").getJSONObject("data").getJSONArray("vid").length());
		} finally {
			api(app, "video.php?ac=deleteVideo&vid=" + vid);
		}
	}

	@Test
	public void tappingMyVideoDownloadsAndPlaysIt() throws Exception {
		open("13800000007");
		page.findViewById(R.id.videolist_item_iv_play).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The Me grid opens the player with vid "0".
		assertEquals("0", intent.getStringExtra("vid"));
		PlayvideoActivity player = play(intent);
		assertEquals(100, (int) ReflectionHelpers.getField(player.findViewById(R.id.playvideo_tasks_view), "mProgress"));
		VideoView video = player.findViewById(R.id.playvideo_tv_video);
		// The played file is found from the player's URI, and its bytes must equal the server's
		// media file.
		File file = new File(Uri.parse(shadowOf(video).getVideoURIString()).getPath());
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/media/video.mp4")), Files.readAllBytes(file.toPath()));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(View.VISIBLE, video.getVisibility());
	}

	/** A download that cannot connect says so, and the next open downloads the video instead of playing what it left. */
	@Test
	public void failedDownloadIsToldAndDoneAgainOnTheNextOpen() throws Exception {
		open("13800000007");
		page.findViewById(R.id.videolist_item_iv_play).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Only host and port change, so the refused download aims at the same local file name as
		// the real one.
		Intent refused = new Intent(intent).putExtra("Vurl", "http://127.0.0.1:1" + Uri.parse(intent.getStringExtra("Vurl")).getPath());
		Robolectric.buildActivity(PlayvideoActivity.class, refused).setup();
		XmppPartner.await(() -> toast("网络连接失败，请检查网络"));
		// The second open must download afresh rather than play what the failed one left.
		VideoView video = play(intent).findViewById(R.id.playvideo_tv_video);
		File file = new File(Uri.parse(shadowOf(video).getVideoURIString()).getPath());
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/media/video.mp4")), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void linksOpenExprWithdrawAndRecharge() throws Exception {
		open("13800000006");
		// Parallel arrays: each link id opens the screen at the same index.
		int[] ids = {R.id.me_tv_expr, R.id.me_tv_tixian, R.id.me_bt_fort};
		Class<?>[] screens = {ExprActivity.class, WithdrawMoneyActivity.class, PaytopActivity.class};
		for (int i = 0; i < ids.length; i++) {
			page.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void photoDialogPicksFromTheAlbumAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoDialog dialog = new PhotoDialog(activity, "相册上传", "拍照上传", "取消");
		dialog.show();
		dialog.findViewById(R.id.loadingdialog_htv_text1).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// Action, MIME type and request code 0 are joined into one string, so one comparison
		// checks all three.
		assertEquals(Intent.ACTION_PICK + " image/* 0", pick.intent.getAction() + " " + pick.intent.getType() + " " + pick.requestCode);
		// text3 is the cancel row, and it closes the dialog.
		dialog.findViewById(R.id.loadingdialog_htv_text3).performClick();
		assertFalse(dialog.isShowing());
	}
}
