/*
 * Response body for an article upvote, holding a single state item whose type is shared with the
 * order package's responses.
 */
package com.veldafen.customer.poji.diy.rep;

import com.veldafen.customer.poji.StandResponcePoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_StatePoji;

/**
 * 文章点赞 返回数据实体
 *
 */
public class RepArticleupvotePoji extends StandResponcePoji {

	private static final long serialVersionUID = 870855896150529032L;

	private Rep_Item_StatePoji state;

	public Rep_Item_StatePoji getState() {
		return state;
	}

	public void setState(Rep_Item_StatePoji state) {
		this.state = state;
	}

}
