// Stand-in for Tencent XG push's clicked-notification result.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
	/**
	 * Only custom content is kept; XG's result also has title, content and message id.
	 */
	private final String customContent;

	XGPushClickedResult(Intent intent) {
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	public String getCustomContent() {
		return customContent;
	}
}
