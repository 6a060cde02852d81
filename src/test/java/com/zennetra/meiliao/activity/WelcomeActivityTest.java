package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void listsTheMembersOfTheBackend() {
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		flush();
		WelcomeActivity activity = controller.get();
		ListView list = activity.findViewById(R.id.xListView);
		assertTrue(list.getAdapter().getCount() > 1);
		System.out.println(texts(activity.getWindow().getDecorView()));
	}
}
