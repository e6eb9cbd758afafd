/*
 * Exposes HomeFragment under another class name and adds only a callback interface that takes a
 * Uri.
 */
package com.veldafen.customer.fragment;

import android.net.Uri;

import com.veldafen.customer.fragment.slov.HomeFragment;

/** 首页的旧名（侧滑菜单版本用），即HomeFragment */
public class IndexFragment extends HomeFragment {
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}
}
