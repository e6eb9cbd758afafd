/*
 * Holds three int flags, has_cust_account, has_summary and has_mobile, each 0 until set. It does
 * not extend StandResponcePoji.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class User_infoPoji implements Serializable {
	/**
	 * The accessor names keep the underscore, so Java Beans introspection reports properties named
	 * has_cust_account, has_summary and has_mobile.
	 */
	private static final long serialVersionUID = -2921605482879280104L;
	private int has_cust_account;
	private int has_summary;
	private int has_mobile;

	public int getHas_cust_account() {
		return has_cust_account;
	}

	public void setHas_cust_account(int has_cust_account) {
		this.has_cust_account = has_cust_account;
	}

	public int getHas_summary() {
		return has_summary;
	}

	public void setHas_summary(int has_summary) {
		this.has_summary = has_summary;
	}

	public int getHas_mobile() {
		return has_mobile;
	}

	public void setHas_mobile(int has_mobile) {
		this.has_mobile = has_mobile;
	}
	
}
