/*
 * Base fragment with two connection checks that ask PConnectReceiver for the host activity's
 * current connection type.
 */
package com.veldafen.customer.fragment;

import android.support.v4.app.Fragment;

import com.veldafen.customer.net.PConnectReceiver;

public class FragmentBase extends Fragment{
	/**
	 * 当前为Wifi连接
	 * @return boolean
	 */
	public final boolean isWifiEnable() {
		int mType = PConnectReceiver.checkConnectType(getActivity());
		return mType == PConnectReceiver.TYPE_WIFI;
	}
	
	/**
	 * 当前处于联网状态(移动网络或Wifi)
	 * @return boolean
	 */
	public final boolean isNetEnable() {
		int mType = PConnectReceiver.checkConnectType(getActivity());
		// Any type other than mobile or Wi-Fi counts as offline.
		return (mType == PConnectReceiver.TYPE_MOBILE || mType == PConnectReceiver.TYPE_WIFI);
	}
}
