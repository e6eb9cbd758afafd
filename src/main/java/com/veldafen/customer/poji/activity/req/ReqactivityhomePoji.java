/*
 * Request body for the activity home call, adding one int field, graphics_resolution, to the
 * inherited request fields; it stays 0 when never set.
 */
package com.veldafen.customer.poji.activity.req;

import com.veldafen.customer.poji.order.req.StandRequestPoji;

/**
 * 活动首页接口 请求数据的的实体类
 *
 */
public class ReqactivityhomePoji extends StandRequestPoji {
	private static final long serialVersionUID = 440033325065499709L;
	private int graphics_resolution;// 图片分辨率倍率

	public int getGraphics_resolution() {
		return graphics_resolution;
	}

	public void setGraphics_resolution(int graphics_resolution) {
		this.graphics_resolution = graphics_resolution;
	}

}
