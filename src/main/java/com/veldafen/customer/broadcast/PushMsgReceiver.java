/*
 * Handles callbacks from the XG push SDK. When a notification is shown, its custom JSON is turned
 * into a PushMsgData history entry, a NOTIFY_ON_LOCKSCREEN broadcast is sent, and a local
 * broadcast signals a count update. When a notification is clicked, the same JSON is routed to the
 * matching activity, and every history entry with the same key is marked read and saved back. Both
 * paths depend on the "target" field and the same key names. The seven send methods share one
 * pattern: a type code, the content, the destination keys and a 12-hour time string, all as extras
 * under a single action.
 */
package com.veldafen.customer.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.services.core.LatLonPoint;
import com.veldafen.customer.activity.ArtistsListActivity;
import com.veldafen.customer.activity.CustomWebViewActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.activity.OrderActivity;
import com.veldafen.customer.activity.ProductActivity;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.msg.PushMsgData;
import com.veldafen.customer.msg.PushMsgHistoryControl;
import com.veldafen.customer.msg.PushMsgList;
import com.veldafen.customer.utils.MLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承XGPushBaseReceiver的子类
 */
public class PushMsgReceiver extends XGPushBaseReceiver implements BroadcastToLockScreenInterface{
	
	// 通知栏被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {		
		// The custom content must be a JSON object whose "target" field chooses the destination. A
		// notice without "target" does nothing, and an unknown target is ignored.
		String customContent = message.getCustomContent();
		// Each branch reads and parses its fields before calling startActivity, so a missing or
		// malformed field means the activity does not open and no entry is marked read.
		try {
			JSONObject json = new JSONObject(customContent);
			if (json.has("target")) {
				String target = json.getString("target");
				if(target.equals("home")) { //首页
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, MainActivity.class);
					context.startActivity(intent);
				}else if(target.equals("artist") && json.has("artist_id")){//artist_id 艺术家id 打开相应的艺术家详情页。
					// getString returns a non-null string here, so history entries with no artist
					// id simply fail the equals test below.
					String id = json.getString("artist_id");
					Intent intent = new Intent(context,DresserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", id);		
					context.startActivity(intent);
					//标记消息为已读
					PushMsgList pushMsgList = PushMsgHistoryControl.getPushMsgList(context);
					if(pushMsgList!=null){
						List<PushMsgData> msgs = pushMsgList.getPushmsglist();
						for(PushMsgData msgitem : msgs) {
							if(id.equals(msgitem.getArtist_id())) {
								msgitem.setHaveBeenRead(true);
							}
						}
						PushMsgHistoryControl.updatePushMsgList(context,pushMsgList);
					}
				}else if(target.equals("artists") && json.has("category_id") && json.has("location")){ //category_id 艺术家分页 location 经纬度参数，用逗号分割。 打开相应的艺术家列表页。
					int currentFragment = 1; //1表示艺术家列表页，0表示产品列表页
					String category_id = json.getString("category_id"); //category_id表示当前点击的分类id。
					
					String location = json.getString("location");
					// The location string is "lon,lat": for "120.5,30.25", lon is "120.5" and lat
					// is "30.25". Without a comma, index [1] throws
					// ArrayIndexOutOfBoundsException, and the catch ends the method before any
					// activity starts.
					String lon = location.split(",")[0]; //用逗号分割得到的经度
					String lat = location.split(",")[1]; //用逗号分割得到的纬度					
					// LatLonPoint takes latitude first, which is the reverse of the string order.
					// A non-numeric part throws NumberFormatException here.
					LatLonPoint point = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon));
					
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("category_id", category_id);
					intent.putExtra("currentFragment", currentFragment);
					intent.putExtra("point", point);
					intent.setClass(context, ArtistsListActivity.class);
					context.startActivity(intent);
					//标记消息为已读
					PushMsgList pushMsgList = PushMsgHistoryControl.getPushMsgList(context);
					if(pushMsgList!=null){
						List<PushMsgData> msgs = pushMsgList.getPushmsglist();
						for(PushMsgData msgitem : msgs) {
							// An entry counts as the same notice only when the category, lon and
							// lat strings all match exactly, so "120.50" does not match a saved
							// "120.5".
							if(category_id.equals(msgitem.getCategory_id()) 
									&& lon.equals(msgitem.getLon())
									&& lat.equals(msgitem.getLat())) {
								msgitem.setHaveBeenRead(true);
								
							}
						}
						PushMsgHistoryControl.updatePushMsgList(context,pushMsgList);
					}					
				}else if(target.equals("product") && json.has("product_id")) {//product_id 产品id 打开相应的产品详情页。
					String id = json.getString("product_id");
					Intent intent = new Intent(context,ProductActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// ProductActivity gets the id as an int, so a non-numeric id throws
					// NumberFormatException before the activity starts. History matching still
					// uses the raw string.
					intent.putExtra("id", Integer.parseInt(id));
					context.startActivity(intent);
					//标记消息为已读
					PushMsgList pushMsgList = PushMsgHistoryControl.getPushMsgList(context);
					if(pushMsgList!=null){
						List<PushMsgData> msgs = pushMsgList.getPushmsglist();
						for(PushMsgData msgitem : msgs) {								
								if(id.equals(msgitem.getProduct_id())) {
									msgitem.setHaveBeenRead(true);
									
								}							
						}
						PushMsgHistoryControl.updatePushMsgList(context,pushMsgList);
					}
				}else if(target.equals("products")) {//category_id 产品分类 location 经纬度参数，用逗号分割。 打开相应的产品列表页。
					int currentFragment = 0; //1表示艺术家列表页，0表示产品列表页
					// No has() checks guard this branch, so a missing category_id or location
					// makes getString throw JSONException, which ends the method.
					String category_id = json.getString("category_id"); //category_id表示当前点击的分类id。	
					String location = json.getString("location");
					String lon = location.split(",")[0]; //用逗号分割得到的经度
					String lat = location.split(",")[1]; //用逗号分割得到的纬度					
					LatLonPoint point = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon));
					
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("category_id", category_id);
					intent.putExtra("currentFragment", currentFragment);
					intent.putExtra("point", point);
					// Product lists open the same ArtistsListActivity as the "artists" branch;
					// only the currentFragment value differs.
					intent.setClass(context, ArtistsListActivity.class);
					context.startActivity(intent);
					//标记消息为已读
					PushMsgList pushMsgList = PushMsgHistoryControl.getPushMsgList(context);
					if(pushMsgList!=null){
						List<PushMsgData> msgs = pushMsgList.getPushmsglist();
						for(PushMsgData msgitem : msgs) {
							if(category_id.equals(msgitem.getCategory_id()) 
									&& lon.equals(msgitem.getLon())
									&& lat.equals(msgitem.getLat())) {
								msgitem.setHaveBeenRead(true);
								
							}
						}
						PushMsgHistoryControl.updatePushMsgList(context,pushMsgList);
					}					
				}else if(target.equals("submit_order") && json.has("product_id")) {//product_id 产品id product_id 打开提交订单页面。
					String productid = json.getString("product_id");
					Intent intent = new Intent(context,OrderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// OrderActivity receives the product id as a string under "id_product", while
					// ProductActivity gets an int under "id".
					intent.putExtra("id_product", productid);
					context.startActivity(intent);
					//标记消息为已读
					PushMsgList pushMsgList = PushMsgHistoryControl.getPushMsgList(context);
					if(pushMsgList!=null){
						List<PushMsgData> msgs = pushMsgList.getPushmsglist();
						for(PushMsgData msgitem : msgs) {							
								if(productid.equals(msgitem.getProduct_id())) {
									msgitem.setHaveBeenRead(true);									
								}							
						}
						PushMsgHistoryControl.updatePushMsgList(context,pushMsgList);
					}
				}else if(target.equals("page") && json.has("url")) {//url ：网址 用webview打开
					String url = json.getString("url");
					Intent intent = new Intent(context, CustomWebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					context.startActivity(intent);
					//标记消息为已读
					PushMsgList pushMsgList = PushMsgHistoryControl.getPushMsgList(context);
					if(pushMsgList!=null){
						List<PushMsgData> msgs = pushMsgList.getPushmsglist();
						for(PushMsgData msgitem : msgs) {								
								// Entries match only on the full, exact URL string.
								if(url.equals(msgitem.getOpenurl())) {
									msgitem.setHaveBeenRead(true);									
								}							
						}
						PushMsgHistoryControl.updatePushMsgList(context,pushMsgList);
					}					
				}	
			}			
		} catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * Tag and registration results are only logged, and their error codes are not checked.
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Log.i("DemoLog", "onSetTagResult");
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		Log.i("DemoLog", "onDeleteTagResult");
	}

	/**
	 * Pass-through text messages are ignored; only shown and clicked notifications feed the
	 * history and the lock screen.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		Log.i("DemoLog", "onRegisterResult");
	}


	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		// Runs when the SDK displays a notification. The title, the content and the local time of
		// display are stored with the history entry.
		Log.i("DemoLog", "onNotifactionShowedResult");
		String title = message.getTitle();
		String content = message.getContent(); 
		String customContent = message.getCustomContent(); 
		// The icon URL stays empty when the JSON has no "icon" field.
		String iconurl = ""; 
		
		// Any exception in this block, including the deliberate parse checks, stops the notice,
		// and the exception is discarded without logging.
		try {	
			JSONObject json = new JSONObject(customContent);
			if (json.has("icon")) {
				iconurl = json.getString("icon");
			}
			if (json.has("target")) {			
				Date nowDate = new Date();
				// Month and day are not zero-padded, but hour and minute are, on a 24-hour clock.
				// Month 3, day 7 at 9:05 in the morning formats as the year followed by "-3-7
				// 09:05".
				SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm");
				String datestr = format.format(nowDate);
				
				String target = json.getString("target");
				if(target.equals("home")) { //首页	
					// A "home" notice only goes to the lock screen, with type 7; no history entry
					// is saved for it.
					sendOpenAppBroadcastToLockScreen(context, 7, content);//发送到锁屏打开的广播
					MLog.i("flag", "sendOpenAppBroadcastToLockScreen lock screen OPEN APP...");
				}else if(target.equals("artist")) {//artist_id 艺术家id 打开相应的艺术家详情页。
						// The last constructor argument is the history type, which uses its own
						// numbering apart from the lock-screen type. For example, an artist detail
						// is 2 in history but 3 in the broadcast.
						PushMsgData pushMsgData = new PushMsgData(title,datestr,content,iconurl,2);//2表示艺术家详情页
						// Without artist_id, the entry is built but neither saved nor broadcast;
						// the same holds for each branch below when its keys are missing.
						if (json.has("artist_id")) {
							String id = json.getString("artist_id");	
							pushMsgData.setArtist_id(id);	
							sendArtistDetailBroadcastToLockScreen(context,3,content,id);//发送到锁屏打开的广播
							PushMsgHistoryControl.savePushMsg(context,pushMsgData);//把推送消息放到历史记录里面
						}	
				}else if(target.equals("artists")) {//category_id 艺术家分页 ，location 经纬度参数，用逗号分割。 打开相应的艺术家列表页。
					PushMsgData pushMsgData = new PushMsgData(title,datestr,content,iconurl,1);//1表示艺术家列表页
					if (json.has("category_id") && json.has("location")) {
						String category_id = json.getString("category_id");	
						pushMsgData.setCategory_id(category_id);//category_id表示当前点击的分类id。	
						String location = json.getString("location");
						String lon = location.split(",")[0]; //用逗号分割得到的经度
						String lat = location.split(",")[1]; //用逗号分割得到的纬度	
						// A non-numeric lon or lat throws here, so such a notice is dropped as well.
						Double.parseDouble(lon);
						Double.parseDouble(lat);
						pushMsgData.setLon(lon);
						pushMsgData.setLat(lat);

						// This branch saves to history before broadcasting, while the artist and
						// product detail branches broadcast first.
						PushMsgHistoryControl.savePushMsg(context,pushMsgData);//把推送消息放到历史记录里面
						sendArtistListBroadcastToLockScreen(context,4,content,category_id,lon,lat);//发送到锁屏打开的广播
					}				
				}else if(target.equals("product")) {//product_id 产品id 打开相应的产品详情页。
					PushMsgData pushMsgData = new PushMsgData(title,datestr,content,iconurl,4);//4表示产品详情页
					if (json.has("product_id")) {
						String id = json.getString("product_id");	
						pushMsgData.setProduct_id(id);
						sendProductDetailBroadcastToLockScreen(context,5,content,id);//发送到锁屏打开的广播
						PushMsgHistoryControl.savePushMsg(context,pushMsgData);//把推送消息放到历史记录里面
					}					
				}else if(target.equals("products")) {//category_id 产品列表页 location 经纬度参数，用逗号分割。 打开相应的产品列表页。
					PushMsgData pushMsgData = new PushMsgData(title,datestr,content,iconurl,3);//3表示产品列表页
					if (json.has("category_id") && json.has("location")) {
						String category_id = json.getString("category_id");	
						pushMsgData.setCategory_id(category_id);//category_id表示当前点击的分类id。				
	
						String location = json.getString("location");
						String lon = location.split(",")[0]; //用逗号分割得到的经度
						String lat = location.split(",")[1]; //用逗号分割得到的纬度	
						// A non-numeric lon or lat throws here, so such a notice is dropped as well.
						Double.parseDouble(lon);
						Double.parseDouble(lat);
						pushMsgData.setLon(lon);
						pushMsgData.setLat(lat);
							
						// A product list uses lock-screen type 6 and history type 3.
						sendProductListBroadcastToLockScreen(context,6,content,category_id,lon,lat);//发送到锁屏打开的广播	
						PushMsgHistoryControl.savePushMsg(context,pushMsgData);//把推送消息放到历史记录里面
					}				
				}else if(target.equals("submit_order")) {//product_id 产品id product_id 打开提交订单页面。
					PushMsgData pushMsgData = new PushMsgData(title,datestr,content,iconurl,5);//5表示提交订单页
					if (json.has("product_id")) {
						String productid = json.getString("product_id");	
						pushMsgData.setProduct_id(productid);
						PushMsgHistoryControl.savePushMsg(context,pushMsgData);//把推送消息放到历史记录里面
						// An order notice uses lock-screen type 0 and history type 5.
						sendOrderMsgBroadcastToLockScreen(context,0,content,productid);//发送到锁屏打开的广播
					}				
				}else if(target.equals("page") ) {//url ：网址 用webview打开
					PushMsgData pushMsgData = new PushMsgData(title,datestr,content,iconurl,6);//6表示网页页
					if (json.has("url")) {
						String url = json.getString("url");							
						pushMsgData.setOpenurl(url);
						PushMsgHistoryControl.savePushMsg(context, pushMsgData);
						// A page notice uses lock-screen type 2 and history type 6.
						sendOpenUrlMsgBroadcastToLockScreen(context,2,content,url);//发送到锁屏打开的广播
					}
				}				
				//通知更新未读消息条数。
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(GlobalVariable.getInstance());// 获取对象
	            Intent intent = new Intent(BroadcastID.MESSAGE_OFL_COUNT_BROADCAST_ACTION_UPDATE);// 创建Intent
	            localBroadcastManager.sendBroadcast(intent);// 发送广播
			}
		} catch (Exception e) {		
			
		}
	}

	
	@Override
	//发送开启订单页面的消息，到特殊的锁屏广播消息里面
	public void sendOrderMsgBroadcastToLockScreen(Context context,int type, String content, String productid) {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		// Calendar.HOUR is the 12-hour field, with values 0 to 11, and AM_PM supplies the suffix.
		int hour = calendar.get(Calendar.HOUR);
		int am_pm = calendar.get(Calendar.AM_PM);
		Intent intent = new Intent();
		intent.putExtra("type",type);//加入消息类型
		intent.putExtra("content",content);
		intent.putExtra("productid",productid);
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		// Neither part is zero-padded, and noon counts as hour 0, so 12:05 PM becomes "0:5 PM".
		intent.putExtra("time",am_pm==Calendar.AM?hour+":"+minute+" AM":hour+":"+minute+" PM");
		// All seven send methods use this same action and differ only in the type and their
		// destination-specific extra keys.
		intent.setAction(BroadcastID.NOTIFY_ON_LOCKSCREEN);
		context.sendBroadcast(intent);
	}

	@Override
	//发送开启webview，打开网页的消息，到特殊的锁屏广播消息里面
	public void sendOpenUrlMsgBroadcastToLockScreen(Context context,
			int type, String content, String openurl) {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR);
		int am_pm = calendar.get(Calendar.AM_PM);
		Intent intent = new Intent();
		intent.putExtra("type",type);//加入消息类型
		MLog.i("TAG", "put data "+content);
		intent.putExtra("content",content);
		// The URL goes under "openurl" as received, without any check.
		intent.putExtra("openurl",openurl);
		intent.setPackage(context.getPackageName());
		intent.putExtra("time",am_pm==Calendar.AM?hour+":"+minute+" AM":hour+":"+minute+" PM");
		intent.setAction(BroadcastID.NOTIFY_ON_LOCKSCREEN);
		context.sendBroadcast(intent);
	}

	@Override
	//发送开启艺术家列表的消息，到特殊的锁屏广播消息里面
	public void sendArtistListBroadcastToLockScreen(Context context,
			int type, String content, String category_id, String lon, String lat) {
		// Same time and action pattern as the order method. The list destination adds category_id,
		// lon and lat as the raw strings from the JSON.
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR);
		int am_pm = calendar.get(Calendar.AM_PM);
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra("type",type);//加入消息类型
		MLog.i("TAG", "put data "+content);
		intent.putExtra("content",content);
		intent.putExtra("category_id",category_id);
		intent.putExtra("lon",lon);
		intent.putExtra("lat",lat);
		intent.putExtra("time",am_pm==Calendar.AM?hour+":"+minute+" AM":hour+":"+minute+" PM");
		intent.setAction(BroadcastID.NOTIFY_ON_LOCKSCREEN);
		context.sendBroadcast(intent);
	}

	@Override
	//发送开启艺术家详情的消息，到特殊的锁屏广播消息里面
	public void sendArtistDetailBroadcastToLockScreen(Context context,
			int type, String content, String artistId) {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR);
		int am_pm = calendar.get(Calendar.AM_PM);
		Intent intent = new Intent();
		intent.putExtra("type",type);//加入消息类型
		MLog.i("TAG", "put data "+content);
		intent.putExtra("content",content);
		// The extra key here is "artistId", while the click path passes the id to DresserActivity
		// under "id".
		intent.putExtra("artistId",artistId);
		intent.setPackage(context.getPackageName());
		intent.putExtra("time",am_pm==Calendar.AM?hour+":"+minute+" AM":hour+":"+minute+" PM");
		intent.setAction(BroadcastID.NOTIFY_ON_LOCKSCREEN);
		context.sendBroadcast(intent);
	}

	@Override
	//发送开启产品列表的消息，到特殊的锁屏广播消息里面
	public void sendProductListBroadcastToLockScreen(Context context,
			int type, String content, String category_id, String lon, String lat) {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR);
		int am_pm = calendar.get(Calendar.AM_PM);
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra("type",type);//加入消息类型
		MLog.i("TAG", "put data "+content);
		intent.putExtra("content",content);
		intent.putExtra("category_id",category_id);
		intent.putExtra("lon",lon);
		intent.putExtra("lat",lat);
		intent.putExtra("time",am_pm==Calendar.AM?hour+":"+minute+" AM":hour+":"+minute+" PM");
		intent.setAction(BroadcastID.NOTIFY_ON_LOCKSCREEN);
		context.sendBroadcast(intent);
	}

	@Override
	//发送开启产品详情的消息，到特殊的锁屏广播消息里面
	public void sendProductDetailBroadcastToLockScreen(Context context,
			int type, String content, String productId) {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR);
		int am_pm = calendar.get(Calendar.AM_PM);
		Intent intent = new Intent();
		intent.putExtra("type",type);//加入消息类型
		MLog.i("TAG", "put data "+content);
		intent.putExtra("content",content);
		// The product id stays a string here; only the click path converts it to an int.
		intent.putExtra("productId",productId);
		intent.setPackage(context.getPackageName());
		intent.putExtra("time",am_pm==Calendar.AM?hour+":"+minute+" AM":hour+":"+minute+" PM");
		intent.setAction(BroadcastID.NOTIFY_ON_LOCKSCREEN);
		context.sendBroadcast(intent);
	}

	@Override
	
	//发送OPEN APP的消息，到特殊的锁屏广播消息里面
	public void sendOpenAppBroadcastToLockScreen(Context context, int type,
			String content) {

		// The open-app notice carries only type, content and time, with no destination key.
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR);
		int am_pm = calendar.get(Calendar.AM_PM);
		Intent intent = new Intent();
		intent.putExtra("type",type);//加入消息类型
		MLog.i("TAG", "put data "+content);
		intent.putExtra("content",content);
		intent.setPackage(context.getPackageName());
		intent.putExtra("time",am_pm==Calendar.AM?hour+":"+minute+" AM":hour+":"+minute+" PM");
		intent.setAction(BroadcastID.NOTIFY_ON_LOCKSCREEN);
		context.sendBroadcast(intent);
	
	}

}
