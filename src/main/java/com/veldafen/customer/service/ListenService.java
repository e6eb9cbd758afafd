/*
 * Background service that, on every start command, hands ScreenObserver a screen on/off listener
 * and registers a receiver for the "com.veldafen.customer.broadcast.notify.lockscreen" action.
 * When the screen turns on and BackgroundNotifacationCache holds entries, it opens
 * NotifyOnLockScreenActivity; when the screen turns off, it empties that cache. START_FLAG is true
 * from onCreate until onDestroy. The receiver field is registered once and unregistered in
 * onDestroy.
 */
package com.veldafen.customer.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.veldafen.customer.activity.NotifyOnLockScreenActivity;
import com.veldafen.customer.broadcast.NotifyOnLockScreenReceiver;
import com.veldafen.customer.broadcast.ScreenObserver;
import com.veldafen.customer.data.BackgroundNotifacationCache;
import com.veldafen.customer.utils.MLog;

public class ListenService extends Service {
	/**
	 * Public and static so other code can check whether a service instance currently exists.
	 */
	public static boolean START_FLAG = false;
	/** Registered by the first start, unregistered in onDestroy. */
	private NotifyOnLockScreenReceiver notifyOnLockScreenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: returning null means no client can bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		START_FLAG = true;

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		START_FLAG = false;
		if (notifyOnLockScreenReceiver != null)
			getApplicationContext().unregisterReceiver(notifyOnLockScreenReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ScreenObserver mScreenObserver = ScreenObserver.getInstance(getApplicationContext());
		// A new listener object is passed on every onStartCommand, not only the first.
		mScreenObserver.observerScreenStateUpdate(new ScreenObserver.observerScreenStateUpdateListener() {

			@Override
			public void onScreenOn() {
				
				MLog.i("flag", "onScreen On "+BackgroundNotifacationCache.getInstance().cachelist.size());
				// Only a non-empty cache opens the activity; with zero entries screen-on only
				// logs.
				if(BackgroundNotifacationCache.getInstance().cachelist.size()>0){
					MLog.i("flag", " Intent alarmIntent startActivity");
					Intent alarmIntent = new Intent(getApplicationContext(), NotifyOnLockScreenActivity.class);
					// Android requires FLAG_ACTIVITY_NEW_TASK here because startActivity is called
					// on the application context, not on an activity.
					alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(alarmIntent);
				}
			}

			@Override
			public void onScreenOff() {
				MLog.i("flag", "onScreen OFF ");
				// Screen-off clears every cached entry, so the next screen-on shows only entries
				// added after this point.
				BackgroundNotifacationCache.getInstance().cachelist.clear();
			}
		});
		
		if (notifyOnLockScreenReceiver == null) {
			notifyOnLockScreenReceiver=new NotifyOnLockScreenReceiver();
			IntentFilter filter= new IntentFilter();
			filter.addAction("com.veldafen.customer.broadcast.notify.lockscreen");
			getApplicationContext().registerReceiver(notifyOnLockScreenReceiver, filter);
		}
		
		
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// never read, so a null redelivery is harmless.
		return START_STICKY;
	}
	
	


}
