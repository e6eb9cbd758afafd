/*
 * Monthly calendar request: the standard request fields plus the product_id whose days are asked
 * for.
 */
package com.veldafen.customer.calender.poji.req;

import com.veldafen.customer.poji.order.req.StandRequestPoji;

public class ReqSeviceMonthlyPoji extends StandRequestPoji {
	private static final long serialVersionUID = 921348322102259187L;
	private int product_id;

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
}
