package com.veldafen.customer.component;

import android.content.Context;
import android.widget.LinearLayout;

/** Skeleton: to be written by its area. */
public class NotifyOnLockScreenItem extends LinearLayout {
	public NotifyOnLockScreenItem(Context context, com.veldafen.customer.data.MsgItemForLockScreen data) {
		super(context);
	}

	public void setContent(com.veldafen.customer.data.MsgItemForLockScreen data) {
	}
}
