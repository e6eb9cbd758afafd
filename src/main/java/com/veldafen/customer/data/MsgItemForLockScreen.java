/*
 * Models the items shown in the lock-screen notification list. The base class holds a numeric type
 * plus display content and time. Each subclass fixes its own type code in its constructor and adds
 * the ids its target needs, such as a product id, a chat user, a web address, or a category with a
 * location. Readers tell items apart with instanceof, as NotifyOnLockScreenItem does for chat
 * items, or with getType. Type and ids are set once; only content, time and the chat user's name
 * and icon can change later.
 */
package com.veldafen.customer.data;

/**
 * 锁屏通知列表的一条消息, type: 0 订单 1 聊天 2 网页 3 艺术家 4 艺术家列表 5 产品 6 产品列表 7 打开应用
 */
public class MsgItemForLockScreen {
	private int type;
	private String content;
	private String time;

	/**
	 * Public, so a caller can build a plain item with any type code, unlike the subclasses, which
	 * always pass their own.
	 */
	public MsgItemForLockScreen(int type, String content, String time) {
		this.type = type;
		this.content = content;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public static class OrderMsgItemForLockScreen extends MsgItemForLockScreen {
		private String productid;

		public OrderMsgItemForLockScreen(String productid, String content, String time) {
			// Type 0, an order message; the id it keeps is the product's.
			super(0, content, time);
			this.productid = productid;
		}

		public String getProductid() {
			return productid;
		}
	}

	public static class MessageMsgItemForLockScreen extends MsgItemForLockScreen {
		private String userName;
		private String userId;
		private String iconurl;

		public MessageMsgItemForLockScreen(String userName, String userId, String iconurl, String content, String time) {
			// Type 1, a chat message; userName is what NotifyOnLockScreenItem shows above the
			// content.
			super(1, content, time);
			this.userName = userName;
			this.userId = userId;
			this.iconurl = iconurl;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserId() {
			return userId;
		}

		public String getIconurl() {
			return iconurl;
		}

		public void setIconurl(String iconurl) {
			this.iconurl = iconurl;
		}
	}

	public static class OpenUrlMsgItemForLockScreen extends MsgItemForLockScreen {
		private String openurl;

		public OpenUrlMsgItemForLockScreen(String openurl, String content, String time) {
			// Type 2; the address to open is stored as given.
			super(2, content, time);
			this.openurl = openurl;
		}

		public String getOpenUrl() {
			return openurl;
		}
	}

	public static class ArtistMsgItemForLockScreen extends MsgItemForLockScreen {
		private String artistId;

		public ArtistMsgItemForLockScreen(String artistId, String content, String time) {
			super(3, content, time);
			this.artistId = artistId;
		}

		public String getArtistId() {
			return artistId;
		}
	}

	/** A category's list at a place: the artists (4) or the products (6). */
	static class CategoryListMsgItemForLockScreen extends MsgItemForLockScreen {
		/**
		 * lon and lat are kept as the strings received, with no parsing or range check.
		 */
		private String category_id;
		private String lon;
		private String lat;

		/**
		 * Package-private, so only the two list subclasses below choose a code through it: 4 for
		 * artists and 6 for products.
		 */
		CategoryListMsgItemForLockScreen(int type, String category_id, String lon, String lat, String content, String time) {
			super(type, content, time);
			this.category_id = category_id;
			this.lon = lon;
			this.lat = lat;
		}

		public String getCategory_id() {
			return category_id;
		}

		public String getLon() {
			return lon;
		}

		public String getLat() {
			return lat;
		}
	}

	public static class ArtistListMsgItemForLockScreen extends CategoryListMsgItemForLockScreen {
		public ArtistListMsgItemForLockScreen(String category_id, String lon, String lat, String content, String time) {
			super(4, category_id, lon, lat, content, time);
		}
	}

	public static class ProductMsgItemForLockScreen extends MsgItemForLockScreen {
		private String productId;

		public ProductMsgItemForLockScreen(String productId, String content, String time) {
			super(5, content, time);
			this.productId = productId;
		}

		public String getProductId() {
			return productId;
		}
	}

	public static class ProductListMsgItemForLockScreen extends CategoryListMsgItemForLockScreen {
		public ProductListMsgItemForLockScreen(String category_id, String lon, String lat, String content, String time) {
			super(6, category_id, lon, lat, content, time);
		}
	}

	public static class OpenAppMsgItemForLockScreen extends MsgItemForLockScreen {
		/**
		 * Type 7 carries nothing beyond content and time.
		 */
		public OpenAppMsgItemForLockScreen(String content, String time) {
			super(7, content, time);
		}
	}
}
