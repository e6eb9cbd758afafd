/*
 * Extends the image URL and link of HomeHeadPoji with a read-only banner id.
 */
package com.veldafen.customer.poji;

public class HomeBannerPoji extends HomeHeadPoji {
	private static final long serialVersionUID = -7684223277277154393L;
	private int banner_id;

	public int getBanner_id() {
		return banner_id;
	}
}
