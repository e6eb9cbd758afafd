/*
 * Sent after payment finishes to report it: the int order id, the transaction number returned by
 * the payment, and a result string. All are plain getters and setters with no checks.
 */
package com.veldafen.customer.poji.order.req;

import java.io.Serializable;

/**
 * 支付完成后，上传支付信息
 * 
 */
public class ReqOrderSubmitPoji extends StandRequestPoji implements
		Serializable {
	private static final long serialVersionUID = 2786838830255765194L;

	private int order_id;

	private String payment_serial; // 支付完成之后返回的商户交易单号
	/**
	 * Kept as free text and never parsed or validated here. It stays null until setPayment_result
	 * is called.
	 */
	private String payment_result;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getPayment_serial() {
		return payment_serial;
	}

	public void setPayment_serial(String payment_serial) {
		this.payment_serial = payment_serial;
	}

	public String getPayment_result() {
		return payment_result;
	}

	public void setPayment_result(String payment_result) {
		this.payment_result = payment_result;
	}

}
