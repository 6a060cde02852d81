package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK (not served by any registry; a push service).
 * It keeps the alias it is given and answers through the callback. A push reaches the app as the
 * SDK delivers a custom message: a broadcast ACTION_MESSAGE_RECEIVED to the app's push receiver
 * with EXTRA_MESSAGE and EXTRA_EXTRA (a JSON object); in a run or a test the sender is the example or the test.
 */
public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String sAlias;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		sAlias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static String getAlias() {
		return sAlias;
	}
}
