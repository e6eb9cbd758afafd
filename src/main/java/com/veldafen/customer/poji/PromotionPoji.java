/*
 * Promotion payload with an int flag and a RedPacInfoPoji red_envelop object. It does not extend
 * StandResponcePoji itself; PromotionResPoji wraps it instead.
 */
package com.veldafen.customer.poji;

import java.io.Serializable;

public class PromotionPoji implements Serializable {
	private static final long serialVersionUID = 8803977296492719304L;
	private int flag;
	private RedPacInfoPoji red_envelop;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public RedPacInfoPoji getRed_envelop() {
		return red_envelop;
	}

	public void setRed_envelop(RedPacInfoPoji red_envelop) {
		this.red_envelop = red_envelop;
	}
}
