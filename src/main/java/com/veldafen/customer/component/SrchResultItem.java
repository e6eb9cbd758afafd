package com.veldafen.customer.component;

import android.content.Context;
import android.widget.LinearLayout;

/** Skeleton: to be written by its area. */
public class SrchResultItem extends LinearLayout {
	public SrchResultItem(Context context, com.veldafen.customer.activity.FreeSearchActivity.QueryResult data) {
		super(context);
	}

	public void setQueryResult(com.veldafen.customer.activity.FreeSearchActivity.QueryResult data) {
	}
}
