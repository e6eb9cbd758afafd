/*
 * Converts between a fixed Chinese date-time text pattern and Unix timestamps in seconds held as
 * strings, in both directions using the device's default time zone through SimpleDateFormat.
 */
package com.veldafen.customer.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class timestampTransfer {
	public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            // Keeps the first ten digits of the millisecond count to get seconds, e.g.
            // 1291778220000 gives "1291778220"; this equals the seconds value only while the
            // millisecond count has exactly 13 digits, and a parse failure returns null.
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }
	public static String getStrTime(String cc_time) {
		
		  String re_StrTime = null;
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		 
		  // 例如：cc_time=1291778220
		  long lcc_time = Long.valueOf(cc_time);
		  // Seconds are scaled back to milliseconds for Date; a non-numeric input makes
		  // Long.valueOf throw NumberFormatException.
		  re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		  
		  return re_StrTime;
		 
		}
}
