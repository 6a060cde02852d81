package com.zennetra.meiliao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.util.TextUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Base of the app's tests: the backend stand-in runs, and AsyncTasks run when flush() is called. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected PausedExecutorService bg;

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	@Before
	public void pauseTasks() {
		// the app shows ages and "N分钟前" from the wall clock
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		bg = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(bg);
	}

	/** Runs the queued AsyncTasks and main-looper work until both are idle. */
	protected void flush() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (bg.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast (most of the app's toasts show it in common_toast's toast_text), or null. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		return t.getView() != null ? ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE || (view.isLaidOut() && view.getHeight() == 0)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** A call of the stand-in's adr/ path (e.g. "user.php?ac=myInfo") with app's session. */
	protected static JSONObject api(BaseApplication app, String path) throws Exception {
		return new JSONObject(BaseActivity.httpRequest(app.getString(R.string.str_gethttp_url) + "adr/" + path
				+ "&type=" + app.AppHash + "&uid=" + app.AppUid));
	}

	/** Logs in with the seed password through the stand-in, filling the session as LoginActivity does. */
	protected BaseApplication login(String phone) throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		String base = app.getString(R.string.str_gethttp_url) + "adr/user.php?ac=";
		String mhash = new JSONObject(BaseActivity.httpRequest(base + "getMhash&phoneNumber=" + phone)).getString("mhash");
		JSONObject reply = new JSONObject(BaseActivity.httpRequest(base + "login&type=" + TextUtils.HashCodeNum(mhash)
				+ "&phoneNumber=" + phone + "&pass=123456"));
		JSONObject data = reply.getJSONObject("data");
		app.AppUid = data.getString("uid");
		app.AppHash = data.getString("mhash");
		app.AppvatarUrl = data.getString("avatarUrl");
		app.AppSex = Integer.parseInt(data.getString("sex"));
		app.AppPrivacy = Integer.parseInt(data.getString("privacy"));
		app.Appexchangeprice = Float.parseFloat(reply.getString("exchangeprice"));
		return app;
	}

	/** Pulls an XListView dy pixels down at its top (negative: up at its end) with real touches, then runs what that started. */
	protected void pull(ListView list, int dy) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofMillis(100));
		for (int i = 0; i < 40 && (dy < 0 ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); i++) {
			list.scrollListBy(dy < 0 ? list.getHeight() / 2 : -list.getHeight() / 2);
			looper.idleFor(Duration.ofMillis(20));
		}
		float x = list.getWidth() / 2f, y = dy > 0 ? 10 : list.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + dy, 0));
		looper.idleFor(Duration.ofMillis(600));
		flush();
	}
}
