package com.veldafen.customer.poji.activity.rep;

import java.io.Serializable;

public class Rep_Item_state_poji implements Serializable {
	private static final long serialVersionUID = -5922613412856306196L;
	private int value;
	private String text;

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
