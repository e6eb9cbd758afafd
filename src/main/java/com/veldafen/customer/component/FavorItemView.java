package com.veldafen.customer.component;

import android.content.Context;
import android.widget.LinearLayout;

/** Skeleton: to be written by its area. */
public class FavorItemView extends LinearLayout {
	public FavorItemView(Context context, com.veldafen.customer.poji.favor.rep.Rep_Item_User_FavorPoji data) {
		super(context);
	}

	public void updateData(com.veldafen.customer.poji.favor.rep.Rep_Item_User_FavorPoji data) {
	}
}
