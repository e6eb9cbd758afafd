/*
 * Promotion response that adds one PromotionPoji to the inherited result, error, message and
 * timespan fields. The promotion field is null until set.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class PromotionResPoji extends StandResponcePoji implements Serializable {
	private static final long serialVersionUID = -4622148796220977529L;
	private PromotionPoji promotion;

	public PromotionPoji getPromotion() {
		return promotion;
	}

	public void setPromotion(PromotionPoji promotion) {
		this.promotion = promotion;
	}
	
}
