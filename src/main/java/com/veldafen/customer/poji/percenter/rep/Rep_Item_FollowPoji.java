/*
 * Adds nothing to Rep_Item_FavorPoji beyond its own version id.
 */
package com.veldafen.customer.poji.percenter.rep;

public class Rep_Item_FollowPoji extends Rep_Item_FavorPoji {
	private static final long serialVersionUID = -4803041579286975283L;
}
