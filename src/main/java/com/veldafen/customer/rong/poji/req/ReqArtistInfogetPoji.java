/*
 * Request for an artist's info by string user id, sent with the inherited access token through
 * toJson.
 */
package com.veldafen.customer.rong.poji.req;

import com.veldafen.customer.poji.order.req.StandRequestPoji;

public class ReqArtistInfogetPoji extends StandRequestPoji {
	private static final long serialVersionUID = -2893816177746614442L;
	private String user_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
