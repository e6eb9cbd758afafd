/*
 * Response body for the user's favorites list of services and products, carrying a count, an
 * is_more int and one page of favorite items.
 */
package com.veldafen.customer.poji.favor.rep;

import com.veldafen.customer.poji.StandResponcePoji;

import java.util.ArrayList;

/**
 * 获取服务，产品的用户收藏列表 返回数据实体
 *
 */
public class RepUserFavorGetPoji extends StandResponcePoji {
	private static final long serialVersionUID = -2954705405554466903L;
	private int count;
	/**
	 * Stored as an int rather than a boolean, and nothing here limits it to 0 or 1.
	 */
	private int is_more;
	private ArrayList<Rep_Item_User_FavorPoji> favors;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIs_more() {
		return is_more;
	}

	public void setIs_more(int is_more) {
		this.is_more = is_more;
	}

	public ArrayList<Rep_Item_User_FavorPoji> getFavors() {
		return favors;
	}

	public void setFavors(ArrayList<Rep_Item_User_FavorPoji> favors) {
		this.favors = favors;
	}

}
