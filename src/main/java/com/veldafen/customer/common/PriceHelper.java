/*
 * Formats a price for display with at most two decimals and no trailing zeros.
 */
package com.veldafen.customer.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceHelper {
	/** 价格文字，去掉多余的小数：12.0 -> "12"，12.50 -> "12.5" */
	public static String getStandNum(double num) {
		// Rounds half-up to two places, then drops trailing zeros; toPlainString keeps 100.0 as
		// "100" rather than the "1E+2" that stripping leaves, and zero is always returned as "0".
		BigDecimal d = new BigDecimal(num).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return d.signum() == 0 ? "0" : d.toPlainString();
	}
}
