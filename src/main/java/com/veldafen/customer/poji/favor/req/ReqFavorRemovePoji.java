/*
 * Request body for removing a service or product favorite, sending favor_id together with
 * refer_type and refer_id; all three are ints that default to 0 and are not checked here.
 */
package com.veldafen.customer.poji.favor.req;

import com.veldafen.customer.poji.order.req.StandRequestPoji;

/**
 * 删除服务和产品收藏列表接口
 *
 */
public class ReqFavorRemovePoji extends StandRequestPoji {
	private static final long serialVersionUID = -5892752547432096099L;
	private int favor_id;
	private int refer_type;
	private int refer_id;

	public int getFavor_id() {
		return favor_id;
	}

	public void setFavor_id(int favor_id) {
		this.favor_id = favor_id;
	}

	public int getRefer_type() {
		return refer_type;
	}

	public void setRefer_type(int refer_type) {
		this.refer_type = refer_type;
	}

	public int getRefer_id() {
		return refer_id;
	}

	public void setRefer_id(int refer_id) {
		this.refer_id = refer_id;
	}

}
