/*
 * Runs a countdown on a TextView: each tick blocks clicks and shows the whole seconds left, and
 * when time runs out the label changes to its retry text and becomes clickable again.
 */
package com.veldafen.customer.common;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCounter extends CountDownTimer{
	TextView inputText;
	public TimeCounter( long millisInFuture, long countDownInterval, TextView inputText) {
		  
		super(millisInFuture, countDownInterval);
		this.inputText = inputText;

		}

		@Override

		public void onFinish() {

		inputText.setText("重新获取");
		inputText.setClickable(true);

		}


		@Override

		public void onTick(long millisUntilFinished) {

		inputText.setClickable(false);

		// Integer division drops the fraction, e.g. 59,800 ms left shows "59秒".
		inputText.setText(millisUntilFinished / 1000 +"秒");

		}
}
