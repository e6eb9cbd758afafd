/*
 * Request for a link to share, giving the link's type and a referenced id as plain ints.
 */
package com.veldafen.customer.poji.order.req;

public class ReqShareLinkPoji extends StandRequestPoji {
	private static final long serialVersionUID = -7851266750560823071L;

	/**
	 * 要分享的连接的类型
	 */
	private int link_type;
	/**
	 * Both ints default to 0 when unset, so a zero may mean the caller never filled the value in.
	 */
	private int refer_id;

	public int getLink_type() {
		return link_type;
	}

	public void setLink_type(int link_type) {
		this.link_type = link_type;
	}

	public int getRefer_id() {
		return refer_id;
	}

	public void setRefer_id(int refer_id) {
		this.refer_id = refer_id;
	}

}
