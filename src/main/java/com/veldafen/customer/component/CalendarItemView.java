/*
 * One day cell of a calendar: setContent stores the date and product id and styles the text and
 * background by status, and a click opens ScheduleActivity with year, month, day and productid as
 * extras. Statuses -2, -1, 0 and 4 ignore clicks; any other status, including values setContent
 * leaves unstyled, opens the schedule.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.activity.ScheduleActivity;

/**
 * 日历界面
 * */

public class CalendarItemView extends LinearLayout {

	private TextView contentTv = null;

	private String day;
	private String month;
	private String year;
	private int productid;
	
	/**
	 * The code also handles 4, shown with the busy label and background.
	 */
	private int status=0;   //-2、一个大框；-1、本月非当前月；0、灰底；1、蓝底；    2、有空
	
	public CalendarItemView(Context context,String day,String month,String year,int productid,int status,boolean iscurDay) {
		super(context);
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.calendar_item, this);
		contentTv = (TextView) findViewById(R.id.tv_text);

		setContent(day,month,year,productid,status,iscurDay);
		
		
		this.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Reads the field rather than the constructor argument, so a later setContent or
				// setStatus changes whether a click opens the schedule.
				switch (CalendarItemView.this.status) {
				case -2:
					break;
				case -1:
					break;
				case 4:
					break;
				case 0:
					break;
				default://1,2
					//启动日程界面
					Intent i=new Intent();
					i.putExtra("year", CalendarItemView.this.year);
					i.putExtra("month", CalendarItemView.this.month);
					i.putExtra("day", CalendarItemView.this.day);
					i.putExtra("productid", CalendarItemView.this.productid);
					i.setClass(getContext(), ScheduleActivity.class);
					getContext().startActivity(i);
					break;
				}
			}
		});
	}

	// 根据status自行设置显示样式
	public void setContent(String day,String month,String year,int productid,int status,boolean iscurDay) {

		this.day = day;
		this.month = month;
		this.year = year;
		this.productid = productid;
		setStatus(status);
		
		// Each case sets only some properties, so a reused cell keeps the rest: -2 keeps its old
		// text but makes it transparent, and 2 keeps the previous background. Example: status 1
		// with day "12" shows "12" over the idle label on the idle drawable.
		switch (status) {
		case -2:
			contentTv.setTextColor(Color.TRANSPARENT);
			contentTv.setBackgroundColor(Color.TRANSPARENT);
			break;
		case -1:
			contentTv.setText(day);
			contentTv.setTextColor(Color.GRAY);
			contentTv.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 0:
			contentTv.setText(day);
			contentTv.setTextColor(Color.GRAY);
			contentTv.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			contentTv.setText(""+day+"\n"+"空闲");
			contentTv.setTextColor(Color.BLACK);
			contentTv.setBackgroundResource(R.drawable.caledar_state_idle);
			break;
		case 2:
			contentTv.setText(""+day+"\n"+"有空");
			contentTv.setTextColor(Color.BLACK);
			break;
		case 4:
			contentTv.setText(""+day+"\n"+"忙碌");
			contentTv.setTextColor(Color.BLACK);
			contentTv.setBackgroundResource(R.drawable.caledar_state_busyday);
			break;
		default:
			break;
		}
	}

	
	
	
	
	
	
	
	/* Getters/Setters */
	// -2、一个大框；-1、本月非当前月；0、灰底；1、蓝底；    2、有空
	public int getStatus() {
		return status;
	}
	/**
	 * Changes only click behaviour; the look stays as it was until setContent runs again.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
