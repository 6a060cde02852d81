/*
 * Tests the launcher screen. launch() resolves the package's launch intent, checks that it targets
 * WelcomeActivity and builds that activity. The tests check the member list, a downloaded row
 * picture, paging by pulling the list, the register and login buttons, and the toast shown when
 * the backend is down.
 */
package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.Backend;
import com.zennetra.meiliao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeActivityTest extends AppTest {

	private WelcomeActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zennetra.meiliao");
		assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		flush();
		return activity;
	}

	@Test
	public void listsMembersWithTheirPicturesAndPages() throws Exception {
		WelcomeActivity activity = launch();
		ListView list = activity.findViewById(R.id.xListView);
		// The adapter count includes the pull list's header and footer views; taking them away
		// leaves the 4 members of the first page.
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(texts(list).contains("小明"));
		assertTrue(texts(list).contains("广东/深圳"));
		// The age is the current year minus birth year 1990, the same sum the screen is expected
		// to show.
		assertTrue(texts(list).contains("男/" + (java.time.Year.now().getValue() - 1990) + "岁/175cm/65kg"));

		// Child 0 is the list header, so child 1 is the first member's row.
		ImageView picture = list.getChildAt(1).findViewById(R.id.video_item_iv_avatar);
		// Polls at most 100 times at 50 ms, about 5 seconds, idling the main looper each round so
		// the image load can post its bitmap.
		for (int i = 0; i < 100 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);

		// A negative pull loads the next page, giving 6 entries; a positive pull refreshes back to
		// the first page's 4.
		pull(list, -400);
		assertEquals(6, activity.mApplication.mVideoPeoples.size());
		pull(list, 400);
		assertEquals(4, activity.mApplication.mVideoPeoples.size());
	}

	@Test
	public void buttonsOpenRegisterAndLogin() {
		WelcomeActivity activity = launch();
		// Drops any activity started during launch, so next() sees only what the taps start.
		shadowOf(activity).getNextStartedActivity();
		activity.findViewById(R.id.bt_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(activity));
		activity.findViewById(R.id.bt_reg).performClick();
		assertEquals(RegistrActivity.class.getName(), next(activity));
		ListView list = activity.findViewById(R.id.xListView);
		// Without a login, a row's message button leads to registration.
		list.getChildAt(1).findViewById(R.id.video_item_bt_tomsg).performClick();
		assertEquals(RegistrActivity.class.getName(), next(activity));
	}

	@Test
	public void backendDownShowsTheNetworkToast() throws Exception {
		// The backend is stopped only for this test and restarted in finally for the tests after
		// it.
		Backend.stop();
		try {
			WelcomeActivity activity = launch();
			assertEquals(activity.getString(R.string.str_network), toast());
		} finally {
			Backend.start();
		}
	}

	/**
	 * Fails if the tap started nothing, and otherwise returns the started class name.
	 */
	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent.getComponent().getClassName();
	}
}
