/*
 * One search result entry holding display text and two ints, refer_id and refer_type, which are
 * both 0 until set.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class SearchResultItemPoji implements Serializable {
	
	/**
	 * The UID equals the one in SearchResult, which causes no clash because Java checks it per
	 * class.
	 */
	private static final long serialVersionUID = -6626546015094097420L;
	private String text;
	private int refer_id;
	private int refer_type;
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getRefer_id() {
		return refer_id;
	}
	public void setRefer_id(int refer_id) {
		this.refer_id = refer_id;
	}
	public int getRefer_type() {
		return refer_type;
	}
	public void setRefer_type(int refer_type) {
		this.refer_type = refer_type;
	}
}
