// Stand-in for the Alipay SDK's PayTask: answers unpaid (resultStatus 6001) unless a test set it
// to paid (resultStatus 9000) with setTestPaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	/**
	 * The activity is ignored here, while the Alipay SDK uses it to open its payment page.
	 */
	public PayTask(Activity activity) {
	}

	// Test hook.
	public static void setTestPaid(boolean testPaid) {
		paid = testPaid;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};result={" + orderInfo + "};memo={}";
		}
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
