/*
 * Builds the More screen with two entries: feedback opens FeedbackActivity, and the hotline entry
 * opens a DialDialog with a fixed number in its contact style.
 */
package com.veldafen.customer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldafen.customer.R;
import com.veldafen.customer.activity.FeedbackActivity;
import com.veldafen.customer.dialog.DialDialog;

/**
 * 更多：意见反馈、客服热线
 */
public class MoreFunctionsFragment extends Fragment {
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to
		// container itself.
		View root = inflater.inflate(R.layout.fragment_more_functions, container, false);
		root.findViewById(R.id.more_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
			}
		});
		root.findViewById(R.id.more_hotline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap, with the transparent theme, the number and
				// the contact style.
				new DialDialog(getActivity(), R.style.Theme_Transparent, "400-000-0000",
						DialDialog.TYPE_DIALOG_STYLE_CONTACT).show();
			}
		});
		return root;
	}
}
