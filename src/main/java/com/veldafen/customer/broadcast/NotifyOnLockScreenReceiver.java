/*
 * Receives lock-screen notices and caches each one while the device is locked or
 * NotifyOnLockScreenActivity is running. If the activity is already running, it is started again
 * after the notice is cached. When neither condition holds, the notice is dropped.
 */
package com.veldafen.customer.broadcast;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldafen.customer.activity.NotifyOnLockScreenActivity;
import com.veldafen.customer.data.BackgroundNotifacationCache;
import com.veldafen.customer.utils.MLog;

/**
 * 该类仅仅负责把所有需要在锁屏通知的信息加入到缓存当中，并判断是否需要启动NotifyOnLockScreenActivity
 */
public class NotifyOnLockScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MLog.i("flag", "onReceive 收到广播 ");
		// inKeyguardRestrictedInputMode is true while the keyguard is showing.
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);  
		
		//在两种情况下，把消息加入到缓存之中
		//1，在锁屏的状态下，
		//2，在锁屏的Activity启动的状态下
		if(km.inKeyguardRestrictedInputMode() || NotifyOnLockScreenActivity.isRunning){
			//通知设置单例模式，用于缓存和处理通知信息
			MLog.i("flag", "onReceive 收到广播 praseIntentandAddToCache");
			// If the screen is locked but the activity is not running, the intent is only cached,
			// and nothing in this receiver starts the activity.
			BackgroundNotifacationCache.getInstance().praseIntentandAddToCache(intent);
			
			//NotifyOnLockScreenActivity正在运行时，再次启动它
			if (NotifyOnLockScreenActivity.isRunning) {
				Intent alarmIntent = new Intent(context, NotifyOnLockScreenActivity.class);
				// NEW_TASK is required because the context given to a BroadcastReceiver is not an
				// Activity.
				alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(alarmIntent);
			}
		}
	}
}
