/*
 * Shows one red-envelope choice on the payment page with its amount, and a checked state shown by
 * background colour. Clicks do not toggle it, so the owner calls setChecked and reads the envelope
 * back through getRep_Item_EnvelopsPoji.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.common.PriceHelper;
import com.veldafen.customer.poji.order.rep.Rep_Item_EnvelopsPoji;

/**
 * 支付页面的一个红包格子：显示金额，选中时红底，未选时灰底。
 */
public class RedEnvelopeItem extends LinearLayout {
	private Rep_Item_EnvelopsPoji envelope;
	private TextView price;
	private boolean checked;

	public RedEnvelopeItem(Context context, Rep_Item_EnvelopsPoji data) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_red_envelope, this);
		price = (TextView) findViewById(R.id.price_red_envelope);
		envelope = data;
		// An amount of 5.0 shows as "5元红包".
		price.setText(PriceHelper.getStandNum(data.getAmount()) + "元红包");
		// Applies the unchecked background from the start, not just the flag.
		setChecked(false);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		price.setBackgroundResource(checked ? R.color.red : R.color.gray_light);
	}

	public Rep_Item_EnvelopsPoji getRep_Item_EnvelopsPoji() {
		return envelope;
	}
}
