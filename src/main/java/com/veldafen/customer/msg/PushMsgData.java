/*
 * Holds one entry of push-message history: a title, time, content, icon and target-page type fixed
 * at construction, a read flag, and optional ids for the page to open. Which optional fields
 * matter depends on type, for example artist_id for artist details or category_id with lon and lat
 * for a list. Setters fill only those, and the rest stay null.
 */
package com.veldafen.customer.msg;

import java.io.Serializable;

/**
 * 推送历史中的一条消息, type 为打开的页面: 1 艺术家列表, 2 艺术家详情, 3 产品列表, 4 产品详情, 5 提交订单, 6 网页
 */
public class PushMsgData implements Serializable {
	/**
	 * Kept fixed so serialized entries still read back after compatible field changes; changing it
	 * makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = -3326431765925012174L;

	private String title;
	private String time;
	private String content;
	private String iconurl;
	private int type;
	/**
	 * Starts false, so each new message is unread until setHaveBeenRead is called.
	 */
	private boolean haveBeenRead;
	private String artist_id;
	private String category_id;
	private String lon;
	private String lat;
	private String product_id;
	private String openurl;

	public PushMsgData(String title, String time, String content, String iconurl, int type) {
		this.title = title;
		this.time = time;
		this.content = content;
		this.iconurl = iconurl;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getIconurl() {
		return iconurl;
	}

	public int getType() {
		return type;
	}

	public boolean isHaveBeenRead() {
		return haveBeenRead;
	}

	public void setHaveBeenRead(boolean haveBeenRead) {
		this.haveBeenRead = haveBeenRead;
	}

	public String getArtist_id() {
		return artist_id;
	}

	public void setArtist_id(String artist_id) {
		this.artist_id = artist_id;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getOpenurl() {
		return openurl;
	}

	public void setOpenurl(String openurl) {
		this.openurl = openurl;
	}
}
