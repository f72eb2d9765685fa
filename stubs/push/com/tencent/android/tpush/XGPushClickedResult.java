/* Stand-in for the push SDK's click result (see XGPushManager). */
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
