/*
 * Response body for joining an activity, carrying a state item and a promo item; both start null
 * and are filled only through their setters.
 */
package com.veldafen.customer.poji.activity.rep;

import com.veldafen.customer.poji.StandResponcePoji;

/**
 * 参加活动 接口返回数据
 *
 */
public class RepActivityJoinPoji extends StandResponcePoji {
	private static final long serialVersionUID = -504327921278083978L;
	private Rep_Item_state_poji state;
	private Rep_Item_promo_poji promo;

	public Rep_Item_state_poji getState() {
		return state;
	}

	public void setState(Rep_Item_state_poji state) {
		this.state = state;
	}

	public Rep_Item_promo_poji getPromo() {
		return promo;
	}

	public void setPromo(Rep_Item_promo_poji promo) {
		this.promo = promo;
	}

}
