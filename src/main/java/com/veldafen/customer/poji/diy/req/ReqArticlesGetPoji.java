/*
 * Request body for one page of articles in a top-level category; category_id and page_index are
 * plain ints that default to 0 when unset and are not checked here.
 */
package com.veldafen.customer.poji.diy.req;

import com.veldafen.customer.poji.order.req.StandRequestPoji;

/**
 * 一级分类查询所有文章列表接口 请求数据实体
 *
 */
public class ReqArticlesGetPoji extends StandRequestPoji {
	private static final long serialVersionUID = 6268781024835226276L;
	private int category_id;
	private int page_index;

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getPage_index() {
		return page_index;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}

}
