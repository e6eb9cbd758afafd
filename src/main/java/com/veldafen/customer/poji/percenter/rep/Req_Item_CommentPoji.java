/*
 * Comment status item for an order entry, holding has_comment and add_comment as ints.
 */
package com.veldafen.customer.poji.percenter.rep;

import java.io.Serializable;

public class Req_Item_CommentPoji implements Serializable {
	private static final long serialVersionUID = -5336866388143974402L;
	private int has_comment;
	/**
	 * Both ints start at 0, and the setters take any int, so nothing here limits them to 0 or 1.
	 */
	private int add_comment;

	public int getHas_comment() {
		return has_comment;
	}

	public void setHas_comment(int has_comment) {
		this.has_comment = has_comment;
	}

	public int getAdd_comment() {
		return add_comment;
	}

	public void setAdd_comment(int add_comment) {
		this.add_comment = add_comment;
	}
}
