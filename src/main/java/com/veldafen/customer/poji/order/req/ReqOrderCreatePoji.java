/*
 * Builds an order-creation request. Callers append products, fill the contact through
 * getContact(), and set date, address, coordinates, remark and device token. The inherited toJson
 * then writes one JSON object holding a products array and a contact object.
 */
package com.veldafen.customer.poji.order.req;

import java.util.ArrayList;

public class ReqOrderCreatePoji extends StandRequestPoji {
	private static final long serialVersionUID = -8325763866764804755L;
	/**
	 * Starts empty, so an order without products serializes as an empty array; adding the same
	 * product twice gives two entries, with nothing merged.
	 */
	private ArrayList<Req_item_productsPoji> products = new ArrayList<Req_item_productsPoji>();
	private Req_item_contactPoji contact = new Req_item_contactPoji();
	private String service_date;
	private String address;
	private String address_detail;
	private double lat;
	private double lon;
	private String remark;
	private String device_token;

	/**
	 * Returns the live contact object, so setName and setTelephone on the result change this
	 * request directly.
	 */
	public Req_item_contactPoji getContact() {
		return contact;
	}

	public void setService_date(String service_date) {
		this.service_date = service_date;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	/**
	 * lat and lon stay 0.0 when never set and are still sent.
	 */
	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void addReq_item_productsPoji(Req_item_productsPoji product) {
		products.add(product);
	}
}
