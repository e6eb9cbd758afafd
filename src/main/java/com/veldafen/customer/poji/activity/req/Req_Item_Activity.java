/*
 * Carries an activity id to send; it does not extend StandRequestPoji, so it has no access token
 * and no toJson.
 */
package com.veldafen.customer.poji.activity.req;

import java.io.Serializable;

public class Req_Item_Activity implements Serializable {
	private static final long serialVersionUID = -5574494562904969050L;
	private int activity_id;

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}
}
