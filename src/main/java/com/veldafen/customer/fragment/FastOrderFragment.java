/*
 * Switches between an individual and a group order fragment inside R.id.frag_replace through a
 * two-tab title bar. Each child is created once on first use and afterwards hidden and shown
 * rather than replaced, so its state survives tab switches. Both are added through
 * getFragmentManager(), not a child manager. Their references are saved into and restored from the
 * instance state bundle under "individual" and "group".
 */
package com.veldafen.customer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldafen.customer.R;
import com.veldafen.customer.component.CustomTabHostTitleView;

public class FastOrderFragment extends Fragment{
	private CustomTabHostTitleView customTabHostTitleView;
	private Fragment individualFragment;
	private Fragment groupOrderFragment;
	/**
	 * Assigned in initRes from onActivityCreated; the tab listeners set in onCreateView use it, so
	 * taps work only after that point.
	 */
	private FragmentManager mManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created, it takes back the tabs the manager restored instead of adding new ones over them.
		if (savedInstanceState != null) {
			individualFragment = getFragmentManager().getFragment(savedInstanceState, "individual");
			groupOrderFragment = getFragmentManager().getFragment(savedInstanceState, "group");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (individualFragment != null) {
			getFragmentManager().putFragment(outState, "individual", individualFragment);
		}
		if (groupOrderFragment != null) {
			getFragmentManager().putFragment(outState, "group", groupOrderFragment);
		}
	}
	
	/**
	 * Opening state: hides both children and shows the individual tab, creating it on the first
	 * run.
	 */
	private void initRes() {
		mManager = this.getFragmentManager();
		FragmentTransaction mTransaction = mManager.beginTransaction();
		clearAllFrag(mTransaction);
		if(individualFragment == null){
			individualFragment = new IndividualOrderFragment();
			mTransaction.add(R.id.frag_replace,individualFragment);	
		}else{
			mTransaction.show(individualFragment);
		}
		mTransaction.commit();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initRes();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fastorder, null);
		findViews(rootView);
		setListeners();
		return rootView;
	}
	
	/**
	 * Hides every child created so far in the given transaction; each caller then shows or adds
	 * one, so exactly one is visible after commit.
	 */
	private void clearAllFrag(FragmentTransaction mTransaction){
		if (individualFragment != null) {
			mTransaction.hide(individualFragment);
		}
		if (groupOrderFragment != null) {
			mTransaction.hide(groupOrderFragment);
		}
	}
	
	private void setListeners(){
		customTabHostTitleView.setOnTabClickListener(new CustomTabHostTitleView.OnTabClickListener() {

			@Override
			public void OnClickRight() {
				FragmentTransaction mTransaction = mManager.beginTransaction();
				clearAllFrag(mTransaction);
				
				// Created on the first tap on the right tab and only shown again after that.
				if(groupOrderFragment == null){
					groupOrderFragment = new GroupOrderFragment();
					mTransaction.add(R.id.frag_replace,groupOrderFragment);
				}else{
					mTransaction.show(groupOrderFragment);
				}
				mTransaction.commit();
			}

			@Override
			public void OnClickLeft() {
				FragmentTransaction mTransaction = mManager.beginTransaction();
				clearAllFrag(mTransaction);
				
				if(individualFragment == null){
					individualFragment = new IndividualOrderFragment();
					mTransaction.add(R.id.frag_replace,individualFragment);
				}else{
					mTransaction.show(individualFragment);
				}
				mTransaction.commit();
			}
		});
	}
	
	private void findViews(View rootView){
		customTabHostTitleView = (CustomTabHostTitleView) rootView.findViewById(R.id.custom_tab);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
