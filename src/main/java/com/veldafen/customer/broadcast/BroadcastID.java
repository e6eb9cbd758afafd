/*
 * Action strings for broadcasts: NOTIFY_ON_LOCKSCREEN carries lock-screen notices, and
 * MESSAGE_OFL_COUNT_BROADCAST_ACTION_UPDATE is sent locally by PushMsgReceiver after a shown
 * notice.
 */
package com.veldafen.customer.broadcast;

public class BroadcastID {
	public static final String MESSAGE_CHAT_COUNT_BROADCAST_ACTION_UPDATE = "com.veldafen.customer.broadcast.update_chatmsg_count";
	
	public static final String MESSAGE_OFL_COUNT_BROADCAST_ACTION_UPDATE = "com.veldafen.customer.broadcast.update_oflmsg_count";
	
	public static final String NOTIFY_ON_LOCKSCREEN = "com.veldafen.customer.broadcast.notify.lockscreen";
}
