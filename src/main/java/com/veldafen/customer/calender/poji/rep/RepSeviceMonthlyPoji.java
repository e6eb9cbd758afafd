/*
 * Monthly calendar reply: the standard response fields plus the ordered list of day entries that
 * CalendarAdapter2 lays out.
 */
package com.veldafen.customer.calender.poji.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.util.ArrayList;

public class RepSeviceMonthlyPoji extends StandResponcePoji {
	private static final long serialVersionUID = -8036504011460440442L;
	private ArrayList<Rep_Item_calendar_MonthlyPoji> calendar;

	public ArrayList<Rep_Item_calendar_MonthlyPoji> getCalendar() {
		return calendar;
	}
}
