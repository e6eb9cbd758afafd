/*
 * Converts between dp and pixels using the display density, adding 0.5 before truncating so
 * non-negative results round half up: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px, and 100 px at
 * density 3 is 33.8, giving 33 dp.
 */
package com.veldafen.customer.uitools;

import android.content.Context;

public class DensityUtil {
	public static int dp2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
