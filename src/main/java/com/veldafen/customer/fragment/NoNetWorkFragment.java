/*
 * Shows a static no-network page with no logic; the view is inflated without attaching because the
 * fragment manager adds it to container.
 */
package com.veldafen.customer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldafen.customer.R;

/**
 * 无网络时的提示页
 */
public class NoNetWorkFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_no_network, container, false);
	}
}
