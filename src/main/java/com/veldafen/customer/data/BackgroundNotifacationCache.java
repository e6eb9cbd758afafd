/*
 * A process-wide list of lock-screen notifications, kept in one lazily created instance.
 * praseIntentandAddToCache reads an int "type" from an Intent's extras and builds one of eight
 * item kinds from string extras. Each new item goes to the head of cachelist, so the newest comes
 * first. Chat messages (type 1) are merged per user, so one user has at most one message item.
 */
package com.veldafen.customer.data;

import android.content.Intent;
import android.os.Bundle;

import com.veldafen.customer.utils.MLog;

import java.util.ArrayList;

public class BackgroundNotifacationCache {
	private static BackgroundNotifacationCache instance;
	public static BackgroundNotifacationCache getInstance() {
		if(instance == null) {
			instance = new BackgroundNotifacationCache();
		}
		return instance;
	}
	
	/**
	 * Public and ordered newest first, because every insert goes to index 0.
	 */
	public ArrayList<MsgItemForLockScreen> cachelist = new ArrayList<MsgItemForLockScreen>(); 
	private BackgroundNotifacationCache() {
		
	}
	
	/**
	 * The intent must carry extras. Bundle.getInt returns 0 for a missing "type", so such an
	 * intent is handled as an order. A type outside 0 to 7 adds nothing.
	 */
	public void praseIntentandAddToCache(Intent intent) {
		Bundle  extras	= intent.getExtras();
		//0 order
		//1 message
		//2 openurl
		int type = extras.getInt("type");
		switch (type) {
		case 0:
			{
				String content_o =		extras.getString("content");
				String productid_o = extras.getString("productid");
				String time_o =		extras.getString("time");
				MsgItemForLockScreen.OrderMsgItemForLockScreen item_o =
					new MsgItemForLockScreen.OrderMsgItemForLockScreen(productid_o, content_o, time_o);
				cachelist.add(0, item_o);
			}
			break;
		case 1:
			{
				String content_m =	extras.getString("content");
				String time_m =		extras.getString("time");
				String userid_m =	extras.getString("userid");
				String iconurl_m =	extras.getString("iconurl");
				String userName_m =	extras.getString("username");
				// update the existing message item of the same user, if any
				for (MsgItemForLockScreen item : cachelist) {
					if(item instanceof MsgItemForLockScreen.MessageMsgItemForLockScreen) {
						if( ((MsgItemForLockScreen.MessageMsgItemForLockScreen) item).getUserId().equals(userid_m) ) {
							((MsgItemForLockScreen .MessageMsgItemForLockScreen) item).setIconurl(iconurl_m);
							item.setTime(time_m);
							((MsgItemForLockScreen .MessageMsgItemForLockScreen) item).setUserName(userName_m);
							item.setContent(content_m);
							return;
						}
					}
				}
				// Only reached when no message item matches this userid.
				MsgItemForLockScreen item_m = 
				new MsgItemForLockScreen.MessageMsgItemForLockScreen(userName_m, userid_m, iconurl_m, content_m, time_m);
				cachelist.add(0, item_m);
			}
			break;
		case 2:
			{
				String content_u =	extras.getString("content");        // 内容   
				MLog.i("TAG", "get data " + content_u);
				String time_u =		extras.getString("time");           // 时间
				String openurl_u =	extras.getString("openurl");        //链接地址
				MsgItemForLockScreen.OpenUrlMsgItemForLockScreen item_u =
				new MsgItemForLockScreen.OpenUrlMsgItemForLockScreen(openurl_u, content_u, time_u);
				cachelist.add(0, item_u);
			}
			break;
		case 3:
			{
				String content_a =		extras.getString("content");
				String time_a =		extras.getString("time");
				String artistId = extras.getString("artistId");
				MsgItemForLockScreen.ArtistMsgItemForLockScreen item_a =
			    new MsgItemForLockScreen.ArtistMsgItemForLockScreen(artistId ,content_a, time_a);
				cachelist.add(0, item_a);
			}
			break;
		case 4:
			{
				String content_as =		extras.getString("content");
				String time_as =		extras.getString("time");
				String category_id = extras.getString("category_id");
				// Longitude and latitude are passed on as the raw strings from the extras; nothing
				// parses them here.
				String lon = extras.getString("lon");
				String lat = extras.getString("lat");
				MsgItemForLockScreen.ArtistListMsgItemForLockScreen item_as =
			    new MsgItemForLockScreen.ArtistListMsgItemForLockScreen(category_id, lon, lat ,content_as, time_as);
				cachelist.add(0, item_as);
			}
			break;
		case 5:
			{
				String content_p =		extras.getString("content");
				String time_p =		extras.getString("time");
				// The key here is "productId", unlike "productid" for type 0. A sender using the
				// other spelling gets a null id.
				String productid_p = extras.getString("productId");
				MsgItemForLockScreen.ProductMsgItemForLockScreen item_p =
			    new MsgItemForLockScreen.ProductMsgItemForLockScreen(productid_p ,content_p, time_p);
			cachelist.add(0, item_p);
			}
			break;
		case 6:
			{
				String content_ps =		extras.getString("content");
				String time_ps =		extras.getString("time");
				String category_idps = extras.getString("category_id");
				String lonps = extras.getString("lon");
				String latps = extras.getString("lat");
				MsgItemForLockScreen.ProductListMsgItemForLockScreen item_ps =
			    new MsgItemForLockScreen.ProductListMsgItemForLockScreen(category_idps, lonps, latps ,content_ps, time_ps);
				cachelist.add(0, item_ps);
			}
			break;
		case 7:
			{
				String content_op =		extras.getString("content");
				String time_op =		extras.getString("time");
				MsgItemForLockScreen.OpenAppMsgItemForLockScreen item_op =
			    new MsgItemForLockScreen.OpenAppMsgItemForLockScreen(content_op, time_op);
			cachelist.add(0, item_op);
			}
			break;
		}
	}
	
}
