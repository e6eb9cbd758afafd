/*
 * Response body for the activity home call, holding one activity item, one share item and a list
 * of recent joiners; every field stays null until its setter runs, and no accessor checks its
 * input.
 */
package com.veldafen.customer.poji.activity.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.util.ArrayList;

/**
 * 活动首页接口返回数据
 *
 */
public class RepActivityHomePoji extends StandResponcePoji {
	private static final long serialVersionUID = -6633611140114192741L;
	private Rep_Item_Activity activity;
	private Rep_Item_SharePoji share;
	/**
	 * Typed as ArrayList, so setRecent_joiner accepts only that class or its subclasses.
	 */
	private ArrayList<Rep_Recent_joiner_Item> recent_joiner;

	public Rep_Item_Activity getActivity() {
		return activity;
	}

	public void setActivity(Rep_Item_Activity activity) {
		this.activity = activity;
	}

	public Rep_Item_SharePoji getShare() {
		return share;
	}

	public void setShare(Rep_Item_SharePoji share) {
		this.share = share;
	}

	public ArrayList<Rep_Recent_joiner_Item> getRecent_joiner() {
		return recent_joiner;
	}

	public void setRecent_joiner(
			ArrayList<Rep_Recent_joiner_Item> recent_joiner) {
		this.recent_joiner = recent_joiner;
	}

}
