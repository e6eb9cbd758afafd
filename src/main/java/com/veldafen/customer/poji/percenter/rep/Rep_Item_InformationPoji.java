/*
 * Information item holding four int flags: an overall one and ones for email, mobile and password.
 * Each starts at an explicit 0, the same value Java gives an int field anyway. Setters store any
 * int unchecked.
 */
package com.veldafen.customer.poji.percenter.rep;

import java.io.Serializable;

public class Rep_Item_InformationPoji implements Serializable {
	private static final long serialVersionUID = 4074713929357160768L;
	/**
	 * Not derived from the other three flags, so setting those leaves this one unchanged.
	 */
	private int is_strong = 0;
	private int is_email_strong = 0;
	private int is_mobile_strong = 0;
	private int is_passwd_strong = 0;

	public int getIs_strong() {
		return is_strong;
	}

	public void setIs_strong(int is_strong) {
		this.is_strong = is_strong;
	}

	public int getIs_email_strong() {
		return is_email_strong;
	}

	public void setIs_email_strong(int is_email_strong) {
		this.is_email_strong = is_email_strong;
	}

	public int getIs_mobile_strong() {
		return is_mobile_strong;
	}

	public void setIs_mobile_strong(int is_mobile_strong) {
		this.is_mobile_strong = is_mobile_strong;
	}

	public int getIs_passwd_strong() {
		return is_passwd_strong;
	}

	public void setIs_passwd_strong(int is_passwd_strong) {
		this.is_passwd_strong = is_passwd_strong;
	}

}
