/*
 * Order cache record holding three strings: contentLoc, phone and contentDetailLoc. Unlike the
 * response classes, it does not extend StandResponcePoji, so it has no result or error fields.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

/**
 * 订单缓存记录
 */
public class OrderCachePoji implements Serializable {
	private static final long serialVersionUID = 2505803477808919246L;
	/**
	 * All three strings stay null until their setters run.
	 */
	private String contentLoc;
	private String phone;
	private String contentDetailLoc;

	public String getContentLoc() {
		return contentLoc;
	}

	public void setContentLoc(String contentLoc) {
		this.contentLoc = contentLoc;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContentDetailLoc() {
		return contentDetailLoc;
	}

	public void setContentDetailLoc(String contentDetailLoc) {
		this.contentDetailLoc = contentDetailLoc;
	}
}
