package com.veldafen.customer.poji.activity.req;

import java.io.Serializable;

public class Req_Item_Activity implements Serializable {
	private static final long serialVersionUID = -5574494562904969050L;
}
