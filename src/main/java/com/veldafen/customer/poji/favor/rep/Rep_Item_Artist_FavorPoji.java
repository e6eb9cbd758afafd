/*
 * Inherits an artist's icon and nick from ArtistPoji, adding only a version id.
 */
package com.veldafen.customer.poji.favor.rep;

import com.veldafen.customer.poji.ArtistPoji;

public class Rep_Item_Artist_FavorPoji extends ArtistPoji {
	private static final long serialVersionUID = -8014722861404823629L;
}
