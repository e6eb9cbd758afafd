/*
 * Has no fields; only a Serializable type with a fixed version id.
 */
package com.veldafen.customer.poji.percenter.rep;

import java.io.Serializable;

public class Rep_Item_CancelPoji implements Serializable {
	private static final long serialVersionUID = 1687460486829696355L;
}
