/*
 * Contract for sending a notice to the lock screen, with one method per destination: open app, web
 * page, order, artist list, artist detail, product list and product detail. Each method takes the
 * Context used to send, an int type code and the content text that go into the intent, and the
 * keys for its own destination. The list methods take lon and lat as the raw strings.
 */
package com.veldafen.customer.broadcast;

import android.content.Context;

public interface BroadcastToLockScreenInterface {
	
	//发送开启艺术家列表的消息，到特殊的锁屏广播消息里面
	public void sendArtistListBroadcastToLockScreen(Context context,int type,String content,String category_id,String lon,String lat);	
		
	//发送开启艺术家详情的消息，到特殊的锁屏广播消息里面
	public void sendArtistDetailBroadcastToLockScreen(Context context,int type,String content,String artistId);	
	
	//发送开启产品列表的消息，到特殊的锁屏广播消息里面
	public void sendProductListBroadcastToLockScreen(Context context,int type,String content,String category_id,String lon,String lat);	
	
	//发送开启产品详情的消息，到特殊的锁屏广播消息里面
	public void sendProductDetailBroadcastToLockScreen(Context context,int type,String content,String productId);		
	
	//发送开启webview，打开网页的消息，到特殊的锁屏广播消息里面
	public void sendOpenUrlMsgBroadcastToLockScreen(Context context,int type,String content,String openurl);
		
	//发送开启OrderActivity订单的消息，到特殊的锁屏广播消息里面
	public void sendOrderMsgBroadcastToLockScreen(Context context,int type,String content,String productid);
	
	//发送开启App的消息，到特殊的锁屏广播消息里面
	public void sendOpenAppBroadcastToLockScreen(Context context,int type,String content);
}
