/*
 * Request with a state and a page index; both ints go out as 0 when unset, so callers set
 * page_index to the page they want.
 */
package com.veldafen.customer.poji.percenter.req;

import com.veldafen.customer.poji.order.req.StandRequestPoji;

public class ReqOrdersGetPoji extends StandRequestPoji {
	private static final long serialVersionUID = 7791082509938110396L;
	private int state;
	private int page_index;

	public void setState(int state) {
		this.state = state;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}
}
