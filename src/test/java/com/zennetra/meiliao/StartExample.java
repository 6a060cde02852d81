/*
 * Launches the app through its launcher intent and goes from welcome to login, logs in, visits
 * each main tab, then opens a video's profile and the chat. At each step it prints the visible
 * texts and renders the window into target/screens/<name>.png. After every click that starts an
 * activity, start() builds and sets up the next activity from the intent the previous one fired,
 * and flush() runs the background tasks and main-looper work that the click queued.
 */
package com.zennetra.meiliao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennetra.meiliao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the app from its manifest as Android would, walks the main screens
 * through the app's own UI, prints each screen's visible texts and saves a PNG of it under target/screens/.
 * The normal test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

	@Test
	public void walkTheApp() throws Exception {
		// The launcher intent names the activity the manifest marks as the entry point.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zennetra.meiliao");
		Activity welcome = start(launcher);
		waitForPictures();
		show("welcome", welcome);

		welcome.findViewById(R.id.bt_login).performClick();
		// The click only records the intent under Robolectric, and the next activity is built from
		// it here.
		Activity login = start(shadowOf(welcome).getNextStartedActivity());
		show("login", login);
		login.findViewById(R.id.Reg_tv_phonenum).performClick();
		((EditText) login.findViewById(R.id.Reg_et_phonenum)).setText("13800000002");
		login.findViewById(R.id.Reg_tv_pass).performClick();
		((EditText) login.findViewById(R.id.Reg_et_pass)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		// Runs the login request and its result handling before the next activity is read.
		flush();

		MainActivity main = (MainActivity) start(shadowOf(login).getNextStartedActivity());
		waitForPictures();
		show("main-video", main);
		int[] tabs = { R.id.nearby_radiobtn, R.id.msg_radiobtn, R.id.me_radiobtn, R.id.setting_radiobtn };
		String[] names = { "main-nearby", "main-msg", "main-me", "main-setting" };
		// The names array must match the tabs array index for index.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			flush();
			waitForPictures();
			show(names[i], main);
		}

		main.findViewById(R.id.video_radiobtn).performClick();
		flush();
		ListView videos = main.getSupportFragmentManager().findFragmentById(R.id.video_frag).getView().findViewById(R.id.xListView);
		// getChildAt counts the laid-out children from the top, and the list's header view is one
		// of them.
		videos.getChildAt(2).findViewById(R.id.video_item_bt_toinfo).performClick();
		Activity profile = start(shadowOf(main).getNextStartedActivity());
		waitForPictures();
		show("profile", profile);
		profile.findViewById(R.id.bt_msg).performClick();
		Activity chat = start(shadowOf(profile).getNextStartedActivity());
		waitForPictures();
		show("chat", chat);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// The activity class is loaded from the intent's component name, so any started activity
		// can be built.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private Activity start(Intent intent) throws Exception {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before they are used.
		Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		flush();
		return activity;
	}

	private void waitForPictures() throws InterruptedException {
		// Real sleeps of about one second in total, with the main looper idled between them, give
		// background picture loads time to post their results.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(root));
		// The bitmap matches the decor view's laid-out size, and the NATIVE graphics mode lets the
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
