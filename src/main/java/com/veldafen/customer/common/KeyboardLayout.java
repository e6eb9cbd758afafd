/*
 * Relative layout that infers the soft keyboard's state from changes in its own height, so it only
 * reports anything when the window actually shrinks for the keyboard.
 */
package com.veldafen.customer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局高度变化时报告软键盘弹出(-3)/收起(-2)
 */
public class KeyboardLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An oldh of 0 is the first layout, not a keyboard change. For example, a height going
		// from 1800 to 1000 reports SHOW, and going back from 1000 to 1800 reports HIDE.
		if (listener == null || oldh == 0 || h == oldh)
			return;
		listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
