/*
 * Dialog that only forwards its theme to Dialog and adds nothing else.
 */
package com.veldafen.customer.common;

import android.app.Dialog;
import android.content.Context;

/**
 * dialog包中浮动对话框的基类
 */
public class FloatDialog extends Dialog {
	public FloatDialog(Context context, int theme) {
		super(context, theme);
	}
}
