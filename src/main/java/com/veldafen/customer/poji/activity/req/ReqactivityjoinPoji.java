/*
 * Request body for joining an activity, carrying an activity item and a share item.
 */
package com.veldafen.customer.poji.activity.req;

import com.veldafen.customer.poji.order.req.StandRequestPoji;

/**
 * 参加活动 请求数据的的实体类
 *
 */
public class ReqactivityjoinPoji extends StandRequestPoji {
	private static final long serialVersionUID = -2310132593730525026L;
	private Req_Item_Activity activity;
	private Req_Item_SharePoji share;

	/**
	 * Both nested items are created here, so callers can fill them through getActivity() and
	 * getShare() without a null check; passing null to a setter undoes that.
	 */
	public ReqactivityjoinPoji() {
		activity = new Req_Item_Activity();
		share = new Req_Item_SharePoji();
	}

	public Req_Item_Activity getActivity() {
		return activity;
	}

	public void setActivity(Req_Item_Activity activity) {
		this.activity = activity;
	}

	public Req_Item_SharePoji getShare() {
		return share;
	}

	public void setShare(Req_Item_SharePoji share) {
		this.share = share;
	}

}
