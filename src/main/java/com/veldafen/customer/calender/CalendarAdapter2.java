package com.veldafen.customer.calender;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldafen.customer.calender.poji.rep.Rep_Item_calendar_MonthlyPoji;
import com.veldafen.customer.data.LimitDate;

import java.util.List;

/** Skeleton: to be written by its area. */
public class CalendarAdapter2 extends BaseAdapter {
	public CalendarAdapter2(Context context, Resources res, int productId, List<Rep_Item_calendar_MonthlyPoji> days,
			boolean isCurMonth, LimitDate limitDate) {
	}

	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }

	public void updateCalendar(java.util.ArrayList<Rep_Item_calendar_MonthlyPoji> days) {
	}
}
