// Stand-in for Tencent XG push's config: the device token of the last registration.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	/**
	 * Kept in memory only, so each new process reads null until registerPush, unlike XG's stored
	 * token.
	 */
	static String token;

	public static String getToken(Context context) {
		return token;
	}
}
