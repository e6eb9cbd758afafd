/*
 * Declares no fields beyond its serialization version id.
 */
package com.veldafen.customer.poji.order.rep;

import java.io.Serializable;

public class Rep_Item_ShareOrderStatePoji implements Serializable {
	private static final long serialVersionUID = -4757156825515571033L;
}
