package com.veldafen.customer.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

/** Skeleton: to be written by its area. */
public class IndexFragment extends Fragment {
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}
}
