/*
 * Integer IDs 0 to 11, one per trigger event, each described by its own comment; the values are
 * distinct and consecutive, so adding an event takes the next free number.
 */
package com.veldafen.customer.trigger;

public class TriggerID {
	/**
	 * 验证联系电话或者邮箱，弹泡泡。
	 */
	public static final int TRIGGER_HAS_VERITY_EMAIL_OR_MOBILE = 0;
	/**
	 * 网络已开启
	 */
	public static final int TRIGGER_NETWORT_ENABLE = 1;
	/**
	 * 更新推荐数据
	 */
	public static final int TRIGGER_REQUEST_RECOMMED_DATA = 2;

	/**
	 * 销毁指定activity,针对PersonSettingActivity
	 */
	public static final int TRIGGER_DESTORY_SPECIFIED_ACTIVITY_PersonSettingActivity = 3;
	/**
	 * 微信支付成功
	 */
	public static final int TRIGGER_WXPAY_RESULT_OK = 4;
	/**
	 * 微信支付失败
	 */
	public static final int TRIGGER_WXPAY_RESULT_ERROR = 5;
	/**
	 * 微信支付取消
	 */
	public static final int TRIGGER_WXPAY_RESULT_CANCEL = 6;

	/**
	 * 更新订单数据
	 */
	public static final int TRIGGER_UPDATE_ORDER_DATE_NORMAL = 7;
	/**
	 * 更新个体订单数据
	 */
	public static final int TRIGGER_UPDATE_ORDER_DATE_INDIVIDUAL = 8;
	/**
	 * 更新集团订单数据
	 */
	public static final int TRIGGER_UPDATE_ORDER_DATE_GROUP = 9;
	
	/**
	 * 更新SharedPreferences中的官方消息ID记录。
	 */
	public static final int TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG = 10;
	
	/**
	 * 更新官方消息的UI小点点
	 */
	public static final int TRIGGER_UPDATE_UI_OFFICALMSG = 11;
}
