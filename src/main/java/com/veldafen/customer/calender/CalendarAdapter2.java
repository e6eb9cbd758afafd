/*
 * Lays out one month as a grid: seven weekday labels, then blank cells up to the weekday of the
 * first entry, then one cell per entry. getItem maps a position back to its entry. getView turns
 * the entry's "yyyy-MM-dd" value and server state into a CalendarItemView, reusing recycled cells
 * through setContent. updateCalendar swaps in a new month and redraws.
 */
package com.veldafen.customer.calender;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldafen.customer.calender.poji.rep.Rep_Item_calendar_MonthlyPoji;
import com.veldafen.customer.component.CalendarItemView;
import com.veldafen.customer.data.LimitDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 一个月的日历格子：先是星期行，再按第一天的星期补空格，然后每天一格，状态取自服务器的state。
 */
public class CalendarAdapter2 extends BaseAdapter {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private Context context;
	private int productId;
	private List<Rep_Item_calendar_MonthlyPoji> days;
	private int blanks;
	/**
	 * Formatted once when the adapter is built, in the same "yyyy-MM-dd" form as the entries, so
	 * plain string equality marks today.
	 */
	private String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	public CalendarAdapter2(Context context, Resources res, int productId, List<Rep_Item_calendar_MonthlyPoji> days,
			boolean isCurMonth, LimitDate limitDate) {
		this.context = context;
		this.productId = productId;
		setDays(days);
	}

	private void setDays(List<Rep_Item_calendar_MonthlyPoji> days) {
		this.days = days;
		// The list must be non-empty and start with the month's first day; an empty list throws
		// here.
		String[] first = days.get(0).getValue().split("-");
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(first[0]), Integer.parseInt(first[1]) - 1, Integer.parseInt(first[2]));
		// A month starting on Sunday gives 0 blanks and one starting on Saturday gives 6. A
		// Wednesday start gives 3, so a 30-day month has 7+3+30 = 40 cells.
		blanks = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public int getCount() {
		return WEEK.length + blanks + days.size();
	}

	public Object getItem(int position) {
		// With 3 blanks, position 10 maps to index 0, the first day; positions below 10 return
		// null.
		int i = position - WEEK.length - blanks;
		return i < 0 ? null : days.get(i);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Rep_Item_calendar_MonthlyPoji item = (Rep_Item_calendar_MonthlyPoji) getItem(position);
		String[] date = item == null ? new String[] { "", "", "" } : item.getValue().split("-");
		// The day number is the text after the last dash, kept as sent (for example "05").
		String text = position < WEEK.length ? WEEK[position] : date[2];
		// Week labels are plain grey cells (-1), padding cells empty (-2).
		int status = position < WEEK.length ? -1 : item == null ? -2 : item.getState();
		boolean isCurDay = item != null && item.getValue().equals(today);
		if (convertView == null) {
			return new CalendarItemView(context, text, date[1], date[0], productId, status, isCurDay);
		}
		((CalendarItemView) convertView).setContent(text, date[1], date[0], productId, status, isCurDay);
		return convertView;
	}

	public void updateCalendar(ArrayList<Rep_Item_calendar_MonthlyPoji> days) {
		setDays(days);
		notifyDataSetChanged();
	}
}
