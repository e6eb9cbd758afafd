/*
 * Reports whether any active network is connected, whatever its type; Wi-Fi is not required.
 */
package com.veldafen.customer.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiChecker {
	/** 是否有可用的网络连接 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
