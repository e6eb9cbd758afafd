/*
 * Response for an order list: a count, an is_more int and a list of order entries.
 */
package com.veldafen.customer.poji.percenter.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.util.ArrayList;

public class RepOrdersGetPoji extends StandResponcePoji {

	private static final long serialVersionUID = 8050068795616806931L;
	private int count;
	/**
	 * An int rather than a boolean, so readers compare it to a number. It is 0 until set.
	 */
	private int is_more;
	/**
	 * Stays null until setOrders is called, so an empty result reads as null unless an empty list
	 * is set.
	 */
	private ArrayList<Rep_Item_OredersPoji> orders;
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getIs_more() {
		return is_more;
	}
	public void setIs_more(int is_more) {
		this.is_more = is_more;
	}
	
	public ArrayList<Rep_Item_OredersPoji> getOrders() {
		return orders;
	}
	public void setOrders(ArrayList<Rep_Item_OredersPoji> orders) {
		this.orders = orders;
	}
}
