/*
 * Calendar header that inflates item_calender_header and shows a year-and-month label passed in as
 * text.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.customer.R;

public class CalenderHeaderView extends RelativeLayout {

	private TextView yearMonthTv;

	public CalenderHeaderView(Context context, String yearMonth) {
		super(context);
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.item_calender_header, this);
		yearMonthTv = (TextView)findViewById(R.id.currentMonth);
		yearMonthTv.setText(yearMonth);
	}

	/**
	 * Replaces the label with the text exactly as given; no date formatting is done here.
	 */
	public void setYearMonth(String yearMonth) {
		yearMonthTv.setText(yearMonth);
	}
}
