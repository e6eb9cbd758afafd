package com.veldafen.customer.poji.activity.rep;

import java.io.Serializable;

public class Rep_Item_Activity implements Serializable {
	private static final long serialVersionUID = 6037136954386181587L;
}
