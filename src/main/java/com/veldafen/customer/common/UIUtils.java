/*
 * Reads the screen width and converts dip to pixels from the display metrics.
 */
package com.veldafen.customer.common;

import android.content.Context;

public class UIUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
