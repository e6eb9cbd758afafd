// Stand-in for com.lee.wheel's WheelView: the TosGallery stand-in, used from layout XML.
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends TosGallery {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
