/*
 * Stores and reads small per-user values (access token, phone number, user name, last address,
 * location, order-form cache, device token and saved push messages) in private SharedPreferences
 * files, one file per group of values. Every method reopens its file through the Context and keeps
 * it in a shared field that only ever holds the most recently opened file. Writes use commit,
 * which writes to disk before returning, so a read straight after a write sees the new value.
 * clearAccessToken wipes the files for the login-related values but leaves the last address and
 * the saved push messages.
 */
package com.veldafen.customer.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.veldafen.customer.msg.PushMsgList;
import com.veldafen.customer.poji.OrderCachePoji;

public class SharedPreferenceHandler {
	/**
	 * Overwritten by every method before use, so no method depends on which file it pointed to
	 * before.
	 */
	private SharedPreferences sharedPreferences = null;
	private Context context;
	public SharedPreferenceHandler(Context context){
		this.context = context;
	}
	
	public String getAccessToken(){
		sharedPreferences = context.getSharedPreferences("access", Activity.MODE_PRIVATE);
		return sharedPreferences.getString("AccessToken", "");
	}
	public void saveLastAddress(String adr){
		sharedPreferences = context.getSharedPreferences("cacheadr", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("adr", adr);
		editor.commit();
	}
	public String getLastAddress(){
		sharedPreferences = context.getSharedPreferences("cacheadr", Activity.MODE_PRIVATE);
		// A fixed address string is returned when no address has been saved yet.
		return sharedPreferences.getString("adr", "灵石路");
	}
	public void setAccessToken(String accessToken){
		sharedPreferences = context.getSharedPreferences("access", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("AccessToken", accessToken);
		editor.commit();
	}
	public String getUserPhoneNumber(){
		sharedPreferences = context.getSharedPreferences("phone", Activity.MODE_PRIVATE);
		return sharedPreferences.getString("phoneNum", "");
	}
	public void setUserPhoneNumber(String phone){
		sharedPreferences = context.getSharedPreferences("phone", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("phoneNum", phone);
		editor.commit();
	}
	public String getUserName(){
		sharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// The text "no", not an empty string, marks a missing user name; getDeviceToken uses the
		// same marker for a missing token.
		return sharedPreferences.getString("userName", "no");
	}
	public void setUserName(String name){
		sharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userName", name);
		editor.commit();
	}
	public LatLonPoint getLatLonPoint(){
		sharedPreferences = context.getSharedPreferences("latlon", Activity.MODE_PRIVATE);
		// Coordinates are kept as strings and parsed back here; with nothing saved a fixed default
		// point is returned, and a stored value that is not a number makes Double.parseDouble
		// throw NumberFormatException.
		return new LatLonPoint(
				Double.parseDouble(sharedPreferences.getString("lat", "31.2825"))
				, Double.parseDouble(sharedPreferences.getString("lon", "121.4440")));
	}
	public void setLatLonPoint(LatLonPoint point){
		sharedPreferences = context.getSharedPreferences("latlon", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Concatenating with "" turns each double into its Double.toString text, which
		// getLatLonPoint parses back to the same value.
		editor.putString("lat", point.getLatitude()+"");
		editor.putString("lon", point.getLongitude()+"");
		editor.commit();
	}
	public OrderCachePoji getOrderCache(){
		sharedPreferences = context.getSharedPreferences("ordercache", Activity.MODE_PRIVATE);
		OrderCachePoji poji = new OrderCachePoji();
		poji.setContentLoc(sharedPreferences.getString("loc", ""));
		poji.setContentDetailLoc(sharedPreferences.getString("deloc", ""));
		poji.setPhone(sharedPreferences.getString("phone", ""));
		return poji;
	}
	public void setOrderCache(OrderCachePoji poji){
		sharedPreferences = context.getSharedPreferences("ordercache", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The +"" turns a null field into the text "null", which getOrderCache then returns
		// unchanged; empty strings come back only when nothing was ever saved.
		editor.putString("loc", poji.getContentLoc()+"");
		editor.putString("deloc", poji.getContentDetailLoc()+"");
		editor.putString("phone", poji.getPhone()+"");
		editor.commit();
	}
	public String getDeviceToken(){
		sharedPreferences = context.getSharedPreferences("device", Activity.MODE_PRIVATE);
		return sharedPreferences.getString("device_token", "no");
	}
	public void setDeviceToken(String token){
		sharedPreferences = context.getSharedPreferences("device", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("device_token", token);
		editor.commit();
	}
	//设置留存的推送信息
	public void  setPushMsgList(PushMsgList pushMsgDataList){
		sharedPreferences = context.getSharedPreferences("pushmsg", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The whole list is stored as one JSON string from PushMsgList.toJson, which
		// getPushMsgList must be able to read back with Gson.
		editor.putString("pushmsg", pushMsgDataList.toJson());
		editor.commit();
	}
	//获取留存的推送信息
	public PushMsgList getPushMsgList(){
		sharedPreferences = context.getSharedPreferences("pushmsg", Activity.MODE_PRIVATE);
		Gson gson = new Gson();
		// With nothing stored, the empty default is parsed, and Gson returns null for empty input,
		// so the caller gets null rather than an empty list.
		return gson.fromJson(sharedPreferences.getString("pushmsg", ""),PushMsgList.class);
	}
	public void clearAccessToken(){
		// Only these six files are cleared; "cacheadr" (last address) and "pushmsg" (saved push
		// messages) keep their contents.
		clearPreferences("access");
		clearPreferences("phone");
		clearPreferences("user");
		clearPreferences("latlon");
		clearPreferences("ordercache");
		clearPreferences("device");
	}
	/**
	 * Removes every key in the named file.
	 */
	public void clearPreferences(String name){
		sharedPreferences = context.getSharedPreferences(name, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
}
