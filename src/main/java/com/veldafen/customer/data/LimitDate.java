/*
 * A plain holder for the bounds of a date and time picker: a minimum and maximum year, month and
 * day, plus a minimum and maximum hour and minute. Nothing here compares min with max, and the
 * setters store any int. Every field of the no-argument form stays 0 until its setter is called.
 */
package com.veldafen.customer.data;

/**
 * This date class for time picker
 * */
public class LimitDate {
	private int max_year ;
	private int max_mouth;
	private int max_day;
	
	private int min_year;
	private int min_mouth;
	private int min_day;
	
	/**
	 * No constructor takes the time bounds. They stay 0 unless setMax_hour, setMax_minute,
	 * setMin_hour and setMin_minute are called.
	 */
	private int max_hour;
	private int max_minute;
	
	private int min_hour;
	private int min_minute;
	
	/**
	 * The arguments run minimum year, month and day first, then maximum, while the body assigns
	 * the maximum first. Swapping the two groups at a call site would silently invert the range.
	 */
	public LimitDate(int min_year, int min_mouth, int min_day, int max_year, int max_mouth, int max_day)
	{
		this.max_year = max_year;
		this.max_mouth = max_mouth;
		this.max_day = max_day;
		
		this.min_year = min_year;
		this.min_mouth = min_mouth;
		this.min_day = min_day;
	}

	public LimitDate()
	{
	}
	
	public int getMax_year() {
		return max_year;
	}
	public void setMax_year(int max_year) {
		this.max_year = max_year;
	}
	public int getMax_mouth() {
		return max_mouth;
	}
	public void setMax_mouth(int max_mouth) {
		this.max_mouth = max_mouth;
	}
	public int getMax_day() {
		return max_day;
	}
	public void setMax_day(int max_day) {
		this.max_day = max_day;
	}
	public int getMin_year() {
		return min_year;
	}
	public void setMin_year(int min_year) {
		this.min_year = min_year;
	}
	public int getMin_mouth() {
		return min_mouth;
	}
	public void setMin_mouth(int min_mouth) {
		this.min_mouth = min_mouth;
	}
	public int getMin_day() {
		return min_day;
	}
	public void setMin_day(int min_day) {
		this.min_day = min_day;
	}

	public int getMax_hour() {
		return max_hour;
	}

	public void setMax_hour(int max_hour) {
		this.max_hour = max_hour;
	}

	public int getMax_minute() {
		return max_minute;
	}

	public void setMax_minute(int max_minute) {
		this.max_minute = max_minute;
	}

	public int getMin_hour() {
		return min_hour;
	}

	public void setMin_hour(int min_hour) {
		this.min_hour = min_hour;
	}

	public int getMin_minute() {
		return min_minute;
	}

	public void setMin_minute(int min_minute) {
		this.min_minute = min_minute;
	}
	
	
	
}
