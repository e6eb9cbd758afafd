/*
 * Response body for saving a payment, carrying the order id, a balance, a payment serial string
 * and a payment credential item.
 */
package com.veldafen.customer.poji.order.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.io.Serializable;

public class RepPaySavePoji extends StandResponcePoji implements Serializable {

	private static final long serialVersionUID = 6987540565624227742L;
	/**
	 * Stays 0 until set, so an id of 0 cannot be told apart from an unset one here.
	 */
	private int order_id;
	/**
	 * Stored as a float, so the balance is approximate; for example, 19.99 is held as about
	 * 19.98999977.
	 */
	private float balance;
	private String payment_serial;
	private Rep_Item_PaymentCredentialPoji payment_credential;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public String getPayment_serial() {
		return payment_serial;
	}

	public void setPayment_serial(String payment_serial) {
		this.payment_serial = payment_serial;
	}

	public Rep_Item_PaymentCredentialPoji getPayment_credential() {
		return payment_credential;
	}

	public void setPayment_credential(
			Rep_Item_PaymentCredentialPoji payment_credential) {
		this.payment_credential = payment_credential;
	}

}
