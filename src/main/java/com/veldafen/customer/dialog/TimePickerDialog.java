/*
 * Lets the user pick a time of day in half-hour steps and hands it to a DialogListener as text.
 * The constructor builds both pickers and wires the buttons. Confirm formats the chosen time,
 * calls refreshActivity and closes the dialog, while close only closes it.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;
import com.veldafen.customer.data.LimitDate;
import com.veldafen.customer.listener.DialogListener;
import com.veldafen.customer.picker.NumberPicker;

public class TimePickerDialog extends FloatDialog {
	public TimePickerDialog(Context context, int theme, int limitType,
			LimitDate limitdate, final DialogListener dialogListener) {
		super(context, theme);
		this.dialogListener = dialogListener;
		setContentView(R.layout.dialog_time_picker);
		final NumberPicker hour = (NumberPicker) findViewById(R.id.hour);
		final NumberPicker minute = (NumberPicker) findViewById(R.id.minute);
		close = (ImageButton) findViewById(R.id.close);
		button = (Button) findViewById(R.id.verify);
		hour.setLabel("点");
		hour.setMaxValue(23);
		hour.setMinValue(0);
		hour.setFocusable(true);
		hour.setFocusableInTouchMode(true);
		minute.setLabel("分");
		// Field initializers run once super(...) returns, so strings already holds its two entries
		// here even though it is declared below, giving the minute picker indices 0 and 1.
		minute.setMaxValue(strings.length - 1);
		minute.setMinValue(0);
		minute.setFocusable(true);
		minute.setFocusableInTouchMode(true);
		minute.setDisplayedValues(strings);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosenHour = hour.getValue();
				// The minute picker's value is an index into strings, not minutes: index 1 maps to
				// 30 and anything else to 0. Hours are not zero-padded, so hour 9 gives "9:30" or
				// "9:00", the appended "0" supplying the second digit.
				if (minute.getValue() == 1) {
					chosenMinute = 30;
					dialogListener.refreshActivity(String.valueOf(chosenHour)
							+ ":" + String.valueOf(chosenMinute));
				} else {
					chosenMinute = 0;
					dialogListener.refreshActivity(String.valueOf(chosenHour)
							+ ":" + String.valueOf(chosenMinute) + "0");
				}
				onBackPressed();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private int chosenHour;
	private int chosenMinute;
	private ImageButton close;
	private Button button;
	private DialogListener dialogListener;
	public static final int LIMIT_TYPE_NONE = 0;
	public static final int LIMIT_TYPE_MAXTIME = 1;
	public static final int LIMIT_TYPE_MINTIME = 2;
	public static final int LIMIT_TYPE_MAXMINTIME = 3;

	private String[] strings = { "0", "30" };

}
