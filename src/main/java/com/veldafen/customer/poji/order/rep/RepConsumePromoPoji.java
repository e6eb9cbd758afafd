/*
 * Response body for redeeming a promo code as top-up credit, carrying the credited amount and a
 * shared state item.
 */
package com.veldafen.customer.poji.order.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.io.Serializable;

/**
 * 消费促销码兑充值码接口 提交数据的的返回实体类
 *
 */
public class RepConsumePromoPoji extends StandResponcePoji implements
		Serializable {

	private static final long serialVersionUID = -4550728561601003768L;
	/**
	 * Stored as a float, so a value such as 0.1 is held as about 0.100000001.
	 */
	private float amount;// 充值金额
	private Rep_Item_StatePoji state;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public Rep_Item_StatePoji getState() {
		return state;
	}

	public void setState(Rep_Item_StatePoji state) {
		this.state = state;
	}

}
