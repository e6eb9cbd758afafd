package com.veldafen.customer.fragment.slov;

import android.support.v4.app.Fragment;

import com.umeng.socialize.controller.UMSocialService;

/** Skeleton: to be written by its area. */
public class LogupFragment extends Fragment {
	public LogupFragment(UMSocialService mController, int whereToGo) {
	}
}
