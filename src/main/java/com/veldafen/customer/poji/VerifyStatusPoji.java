/*
 * Reuses the inherited value and text state pair unchanged, with only its own version id.
 */
package com.veldafen.customer.poji;

import com.veldafen.customer.poji.order.rep.Rep_Item_StatePoji;

public class VerifyStatusPoji extends Rep_Item_StatePoji {
	private static final long serialVersionUID = 8807802414346696740L;
}
