/*
 * Pulls the resultStatus value out of a payment result string and ignores everything else in it.
 */
package com.veldafen.customer.common;

/**
 * 支付宝返回串，如 resultStatus={9000};memo={};result={...}
 */
public class Result {
	private String resultStatus = "";

	public Result(String raw) {
		if (raw == null)
			return;
		String key = "resultStatus={";
		int start = raw.indexOf(key);
		if (start >= 0) {
			start += key.length();
			// Takes the text up to the first closing brace, so "resultStatus={9000};memo={}" gives
			// "9000"; with no key, no brace or a null raw it stays empty.
			int end = raw.indexOf("}", start);
			if (end >= 0)
				resultStatus = raw.substring(start, end);
		}
	}

	/** resultStatus的数字，如"9000" */
	public String getResult() {
		return resultStatus;
	}
}
