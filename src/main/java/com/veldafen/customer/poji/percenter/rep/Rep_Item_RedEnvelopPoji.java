/*
 * Takes everything from Rep_Item_FavorPoji and declares only a version id.
 */
package com.veldafen.customer.poji.percenter.rep;

public class Rep_Item_RedEnvelopPoji extends Rep_Item_FavorPoji {
	private static final long serialVersionUID = -4883030606526741901L;
}
