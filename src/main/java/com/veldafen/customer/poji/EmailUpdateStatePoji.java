/*
 * Reuses the value and text pair of Rep_Item_StatePoji unchanged, adding only its own version id.
 */
package com.veldafen.customer.poji;

import com.veldafen.customer.poji.order.rep.Rep_Item_StatePoji;

public class EmailUpdateStatePoji extends Rep_Item_StatePoji {
	private static final long serialVersionUID = -5613332221701531054L;
}
