/*
 * Each public check trims the EditText text, tests it and passes its verdict through check(). When
 * callers chain checks with &&, the later ones do not run after the first failure, so only one
 * toast appears.
 */
package com.veldafen.customer.utils;

import android.content.Context;
import android.widget.EditText;

import com.veldafen.customer.common.MobileNumber;
import com.veldafen.customer.common.ToastUtil;

import java.util.regex.Pattern;

/**
 * 输入检查：通过时返回true，不通过时提示msg并返回false
 */
public class FormatVerify {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 已填写时返回true */
	public static boolean isEditNull(Context context, EditText edit, String msg) {
		// Input of only spaces trims to length 0 and fails.
		return check(context, edit.getText().toString().trim().length() > 0, msg);
	}

	/** 手机号或邮箱 */
	public static boolean isAccountFormatOK(Context context, EditText edit, String msg) {
		String s = edit.getText().toString().trim();
		return check(context, MobileNumber.isMobileNO(s) || EMAIL.matcher(s).matches(), msg);
	}

	public static boolean isMobileAccountFormatOK(Context context, EditText edit, String msg) {
		return check(context, MobileNumber.isMobileNO(edit.getText().toString().trim()), msg);
	}

	public static boolean isEamilAccountFormatOK(Context context, EditText edit, String msg) {
		return check(context, EMAIL.matcher(edit.getText().toString().trim()).matches(), msg);
	}

	/**
	 * The toast shows only on failure, and the same boolean is returned so callers can branch on
	 * it.
	 */
	private static boolean check(Context context, boolean ok, String msg) {
		if (!ok)
			ToastUtil.show(context, msg);
		return ok;
	}
}
