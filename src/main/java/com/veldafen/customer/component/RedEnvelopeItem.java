package com.veldafen.customer.component;

import android.content.Context;
import android.widget.LinearLayout;

/** Skeleton: to be written by its area. */
public class RedEnvelopeItem extends LinearLayout {
	public RedEnvelopeItem(Context context, com.veldafen.customer.poji.order.rep.Rep_Item_EnvelopsPoji data) {
		super(context);
	}

	public boolean isChecked() {
		return false;
	}

	public void setChecked(boolean checked) {
	}

	public com.veldafen.customer.poji.order.rep.Rep_Item_EnvelopsPoji getRep_Item_EnvelopsPoji() {
		return null;
	}
}
