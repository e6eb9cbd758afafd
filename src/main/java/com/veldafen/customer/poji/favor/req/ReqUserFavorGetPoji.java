/*
 * Request body for one page of the user's service and product favorites, filtered by refer_type;
 * page_index and refer_type both default to 0 when unset.
 */
package com.veldafen.customer.poji.favor.req;

import com.veldafen.customer.poji.order.req.StandRequestPoji;

/**
 * 获取服务，产品的用户收藏列表 请求数据实体
 *
 */
public class ReqUserFavorGetPoji extends StandRequestPoji {
	private static final long serialVersionUID = -7527508365144019122L;
	private int page_index;
	private int refer_type;

	public int getPage_index() {
		return page_index;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}

	public int getRefer_type() {
		return refer_type;
	}

	public void setRefer_type(int refer_type) {
		this.refer_type = refer_type;
	}

}
