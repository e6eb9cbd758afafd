/*
 * Wait indicator dialog that shows an optional message in its wait_word text view.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;

public class WaitDialog extends FloatDialog {
	private String word;

	public WaitDialog(Context context, int theme) {
		// Passes a null word, so wait_word shows no text.
		this(context, theme, null);
	}

	/**
	 * Sets the layout that contains wait_word.
	 */
	public WaitDialog(Context context, int theme, String word) {
		super(context, theme);
		this.word = word;
		setContentView(R.layout.dialog_wait);
	}

	public WaitDialog(Context context, String string) {
		this(context, R.style.Theme_Transparent, string);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message is applied here, once the layout set in the constructor has been created.
		TextView tv = (TextView) findViewById(R.id.wait_word);
		tv.setText(word);
	}

}
