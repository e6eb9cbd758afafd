/*
 * Holds three int flags, has_cust_account, has_mobile and has_summary, and is nested as user_info
 * in RegLogResponcePoji.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class RegLogUserStatePoji implements Serializable {
	/**
	 * User_infoPoji has the same three fields in a different order, yet the two classes are
	 * distinct types and not interchangeable.
	 */
	private static final long serialVersionUID = 5288205468500804335L;
	private int has_cust_account;
	private int has_mobile;
	private int has_summary;
	public int getHas_cust_account() {
		return has_cust_account;
	}
	public void setHas_cust_account(int has_cust_account) {
		this.has_cust_account = has_cust_account;
	}
	public int getHas_mobile() {
		return has_mobile;
	}
	public void setHas_mobile(int has_mobile) {
		this.has_mobile = has_mobile;
	}
	public int getHas_summary() {
		return has_summary;
	}
	public void setHas_summary(int has_summary) {
		this.has_summary = has_summary;
	}
	
}
