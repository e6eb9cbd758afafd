/*
 * Holds APP_ID, one public string constant shared across the app.
 */
package com.veldafen.customer.data;

public class Constants {
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
