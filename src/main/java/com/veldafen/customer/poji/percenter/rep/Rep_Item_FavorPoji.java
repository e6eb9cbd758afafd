/*
 * Favor item in the user summary: a count and an is_strong int, both 0 until set.
 */
package com.veldafen.customer.poji.percenter.rep;

import java.io.Serializable;

public class Rep_Item_FavorPoji implements Serializable {
	private static final long serialVersionUID = 7289966220958084717L;
	private int count;
	/**
	 * An int flag, not a boolean, so it holds whatever number the caller stores.
	 */
	private int is_strong;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIs_strong() {
		return is_strong;
	}

	public void setIs_strong(int is_strong) {
		this.is_strong = is_strong;
	}
}
