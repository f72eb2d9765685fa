/*
 * Stand-in for the push SDK's XGPushManager, which is not served: only the members the app calls.
 * A notification click is an intent carrying the extra CUSTOM_CONTENT (the push's custom content).
 */
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {
	public static final String CUSTOM_CONTENT = "custom_content";

	/** The click that opened the activity, or null when its intent carries no custom content. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(CUSTOM_CONTENT);
		return content == null ? null : new XGPushClickedResult(content);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
