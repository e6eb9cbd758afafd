/*
 * Has no fields; only a Serializable type with a fixed version id.
 */
package com.veldafen.customer.poji.activity.req;

import java.io.Serializable;

public class Req_Item_SharePoji implements Serializable {
	private static final long serialVersionUID = 6604126659052172901L;
}
