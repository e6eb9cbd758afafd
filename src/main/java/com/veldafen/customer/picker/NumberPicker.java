/*
 * Lays out a platform number picker and a TextView side by side in a horizontal, centred row.
 * Range, displayed-value and value calls go straight to the inner picker, so callers drive it as
 * they would the platform widget.
 */
package com.veldafen.customer.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带单位标签（如"点"、"分"）的数字选择器
 */
public class NumberPicker extends LinearLayout {
	/**
	 * The type is written out in full because this class has the same simple name as the platform
	 * widget it wraps.
	 */
	private android.widget.NumberPicker picker;
	private TextView label;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		picker = new android.widget.NumberPicker(context);
		addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		label = new TextView(context);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setMinValue(int minValue) {
		picker.setMinValue(minValue);
	}

	public void setMaxValue(int maxValue) {
		picker.setMaxValue(maxValue);
	}

	/**
	 * The platform picker shows array entry (value minus min value), so the array has to cover the
	 * whole range: min 0 and max 23 need 24 strings.
	 */
	public void setDisplayedValues(String[] displayedValues) {
		picker.setDisplayedValues(displayedValues);
	}

	/**
	 * Returns the selected number, not the text on screen; with displayed values set, the shown
	 * text is entry getValue() minus the min value.
	 */
	public int getValue() {
		return picker.getValue();
	}
}
