/*
 * Process-wide singleton that forwards screen-on and screen-off broadcasts to a single listener.
 * The first observerScreenStateUpdate call registers the receiver on the application context;
 * later calls only swap the listener, so the most recent caller receives every event.
 */
package com.veldafen.customer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听屏幕点亮/关闭（只能动态注册）
 */
public class ScreenObserver {
	public interface observerScreenStateUpdateListener {
		public void onScreenOn();

		public void onScreenOff();
	}

	private static ScreenObserver instance;
	private Context context;
	private observerScreenStateUpdateListener listener;
	private boolean registered = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With a null listener, events are dropped while the receiver stays registered.
			if (listener == null)
				return;
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
				listener.onScreenOn();
			else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
				listener.onScreenOff();
		}
	};

	private ScreenObserver(Context context) {
		// The application context is kept so that the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static ScreenObserver getInstance(Context context) {
		// Created lazily and without synchronization; the context passed on later calls is
		// ignored.
		if (instance == null)
			instance = new ScreenObserver(context);
		return instance;
	}

	/** 设置监听，接收器只注册一次 */
	public void observerScreenStateUpdate(observerScreenStateUpdateListener listener) {
		this.listener = listener;
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				context.registerReceiver(receiver, filter);
			registered = true;
		}
	}
}
