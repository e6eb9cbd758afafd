/*
 * Hosts two login child fragments in the R.id.replace container. It shows LogupFragment first and
 * swaps between it and MobLogFragment from the left and right tab labels. The chosen tab's label
 * and underline turn light purple and the other's turn light gray. Both children get whereToGo,
 * while only LogupFragment gets the social controller.
 */
package com.veldafen.customer.fragment.slov;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

// 登录的fragment，通过左右两个标签切换加载两个子fragment
public class LogFragment extends Fragment {
	/**
	 * Passed on to each LogupFragment; set by either constructor.
	 */
	private UMSocialService mController;
	private int whereToGo;

	// 系统重建时使用：whereToGo从arguments取回，控制器按LogActivity的同一描述取得
	public LogFragment() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	/**
	 * Also stores whereToGo in the arguments, so onCreateView reads it the same way after
	 * recreation.
	 */
	public LogFragment(UMSocialService controller, int whereToGo) {
		mController = controller;
		this.whereToGo = whereToGo;
		Bundle args = new Bundle();
		args.putInt("whereToGo", whereToGo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs arguments. A fragment made directly with the empty constructor has none, so this
		// line relies on the two-argument constructor or on the system restoring the arguments.
		whereToGo = getArguments().getInt("whereToGo");
		View root = inflater.inflate(R.layout.fragment_login, null);
		initUI(root);
		return root;
	}

	private void initUI(View root) {
		final TextView tvl = (TextView) root.findViewById(R.id.log_tvl);
		final TextView tvr = (TextView) root.findViewById(R.id.log_tvr);
		final View vl = root.findViewById(R.id.log_vl);
		final View vr = root.findViewById(R.id.log_vr);
		
		tvl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each tap builds a new child that replaces the current one.
				// commitAllowingStateLoss lets the swap run even after state has been saved.
				getChildFragmentManager().beginTransaction().replace(R.id.replace, new LogupFragment(mController, whereToGo)).commitAllowingStateLoss();
				tvl.setTextColor(getActivity().getResources().getColor(R.color.light_purple));
				tvr.setTextColor(getActivity().getResources().getColor(R.color.gray_light));
				vl.setBackgroundColor(getActivity().getResources().getColor(R.color.light_purple));
				vr.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_light));
			}
			
		});
		tvr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getChildFragmentManager().beginTransaction().replace(R.id.replace, new MobLogFragment(whereToGo)).commitAllowingStateLoss();
				tvr.setTextColor(getActivity().getResources().getColor(R.color.light_purple));
				tvl.setTextColor(getActivity().getResources().getColor(R.color.gray_light));
				vr.setBackgroundColor(getActivity().getResources().getColor(R.color.light_purple));
				vl.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_light));
			}
			
		});
		// Every new view starts on the left child, whichever tab was chosen before.
		getChildFragmentManager().beginTransaction().replace(R.id.replace, new LogupFragment(mController, whereToGo)).commitAllowingStateLoss();
	}

}
