/*
 * Logging gate: i forwards to the imported Log only while ONOFF is true, and f also appends a
 * timestamped line to .veldafen/log on external storage. Each file line has the form "yyyy-MM-dd
 * HH:mm:ss tag msg" followed by CRLF.
 */
package com.veldafen.customer.utils;

import android.os.Environment;

import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MLog {
	public static boolean ONOFF = true;//总日志开关
	
	public static void i(String tag,String msg)
	{
		// ONOFF set to false silences both i and f.
		if(ONOFF){
			Log.i(tag, msg);
		}
	}
	
	public static void f(String tag,String msg)
	{
		
		if(ONOFF){

			RandomAccessFile rf;
			try {
				// The message goes to the log first, so it still shows if opening or writing the
				// file fails.
				MLog.i(tag, msg);
				rf = new RandomAccessFile(MLog.getLogFilePath(), "rw");
			long fileLength = rf.length();
			// "rw" mode opens at position 0; seeking to the length makes each call append instead
			// of overwriting.
			rf.seek(fileLength);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
			String date =df.format(new Date());
			String logmsg = date+" "+tag+" "+msg;
			// getBytes uses the platform default charset.
			rf.write(logmsg.getBytes());
			String crlf = "\r\n";
			rf.write(crlf.getBytes());
			rf.close();
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		
		}
		
	}
	
	/**
	 * Creates the log file under .veldafen if missing, but not the folder; without it createNewFile
	 * throws IOException.
	 */
	public static String getLogFilePath() throws IOException{
		File externalFile = Environment.getExternalStorageDirectory();
		String path=externalFile.getAbsolutePath()+"/.veldafen/log";
		File file = new File(path);
		boolean isExists = file.exists();
		if(!isExists)
		{
			file.createNewFile();
		}
		return file.getAbsolutePath();
	}
	
}
