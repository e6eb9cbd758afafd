/*
 * Inherits icon and nick from ArtistPoji, adding only a version id.
 */
package com.veldafen.customer.poji.percenter.rep;

import com.veldafen.customer.poji.ArtistPoji;

public class Rep_Item_Artist extends ArtistPoji {
	private static final long serialVersionUID = -7666207603352342288L;
}
