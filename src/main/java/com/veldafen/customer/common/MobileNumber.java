/*
 * Checks a string against a mobile-number pattern.
 */
package com.veldafen.customer.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileNumber {
	/** 11位手机号：13x、15x(除154)、180、185-189 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		// matches requires the whole string to fit, so surrounding spaces or a country prefix
		// fail; the pattern is recompiled on every call.
		return m.matches();
	}
}
