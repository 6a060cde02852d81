package com.zennetra.meiliao;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's fake TabHost, which keeps its own tab list and never shows or hides the
 * tabs' pages, by the real one (robolectric.properties lists both classes).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
