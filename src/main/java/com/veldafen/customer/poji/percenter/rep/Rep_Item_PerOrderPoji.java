/*
 * Reuses Rep_Item_FavorPoji unchanged, apart from its version id.
 */
package com.veldafen.customer.poji.percenter.rep;

public class Rep_Item_PerOrderPoji extends Rep_Item_FavorPoji {
	private static final long serialVersionUID = -5756410819263986260L;
}
