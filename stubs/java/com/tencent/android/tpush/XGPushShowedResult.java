// Stand-in for Tencent XG push's shown-notification result.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {
	/**
	 * Has no message id, unlike XG's shown result.
	 */
	private final String title, content, customContent;

	XGPushShowedResult(Intent intent) {
		title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
