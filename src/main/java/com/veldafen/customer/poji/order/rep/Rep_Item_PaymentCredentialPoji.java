/*
 * Holds a payment credential as strings: value, app id, partner id, prepay id, nonce, timestamp,
 * package value and sign. Getters hand them out as received, with no conversion or checking here.
 */
package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

public class Rep_Item_PaymentCredentialPoji implements Serializable {
	private static final long serialVersionUID = 622200760391204242L;
	private String value;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	/**
	 * The field is called package_value because package is a reserved word in Java and cannot name
	 * a field.
	 */
	private String package_value;
	private String sign;

	public String getValue() {
		return value;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackage_value() {
		return package_value;
	}

	public String getSign() {
		return sign;
	}
}
