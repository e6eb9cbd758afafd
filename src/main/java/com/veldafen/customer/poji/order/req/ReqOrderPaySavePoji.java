/*
 * Request for saving an order's payment: an int order id, an optional promo code, one payment
 * object and a list of envelope items. The envelope items are appended one at a time through the
 * add method.
 */
package com.veldafen.customer.poji.order.req;

import com.veldafen.customer.poji.order.rep.Rep_Item_EnvelopsPoji;

import java.util.ArrayList;
import java.util.List;

public class ReqOrderPaySavePoji extends StandRequestPoji {
	private static final long serialVersionUID = 491524263237957101L;
	private int order_id;
	private String promo_code;//优惠码
	/**
	 * Starts as an empty payment object rather than null, so getPayment can be filled in place.
	 * setPayment still accepts null.
	 */
	private Req_item_paymentPoji payment  = new Req_item_paymentPoji();
	/**
	 * Starts empty and only grows through addRep_Item_EnvelopsPoji. Duplicates and nulls are
	 * appended as given.
	 */
	private List<Rep_Item_EnvelopsPoji> envelops = new ArrayList<Rep_Item_EnvelopsPoji>();

	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public String getPromo_code() {
		return promo_code;
	}
	public void setPromo_code(String promo_code) {
		this.promo_code = promo_code;
	}
	public Req_item_paymentPoji getPayment() {
		return payment;
	}
	public void setPayment(Req_item_paymentPoji payment) {
		this.payment = payment;
	}

	
	public void addRep_Item_EnvelopsPoji(Rep_Item_EnvelopsPoji envelop){
		envelops.add(envelop);
	}

}
