/*
 * One day of the monthly calendar: value is its "yyyy-MM-dd" date and state its status code. There
 * are no setters, so both come only from the parsed reply.
 */
package com.veldafen.customer.calender.poji.rep;

import java.io.Serializable;

public class Rep_Item_calendar_MonthlyPoji implements Serializable {
	private static final long serialVersionUID = -2537291063334617983L;
	private String value;
	private int state; // 当天状态, 即 CalendarItemView 的 status

	public String getValue() {
		return value;
	}

	public int getState() {
		return state;
	}
}
