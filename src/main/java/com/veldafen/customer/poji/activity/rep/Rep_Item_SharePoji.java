/*
 * Declares no fields, only the Serializable marker and a version id.
 */
package com.veldafen.customer.poji.activity.rep;

import java.io.Serializable;

public class Rep_Item_SharePoji implements Serializable {
	private static final long serialVersionUID = -6647031565309316553L;
}
