/*
 * Process-wide singleton that delivers TriggerInfo events to registered listeners through a
 * Handler. sendTrigger posts a message and records the trigger as pending; a trigger equal to a
 * pending one is dropped. handleMessage calls every listener in the order they were added, then
 * removes the trigger from the pending list, so an equal trigger can be sent again after delivery.
 * The constructor does not keep its context.
 */
package com.veldafen.customer.trigger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class TriggerControl {
	
	public interface TriggerListener
	{
		public void OnTrigger(TriggerInfo trifobj);
	}
	
	private static TriggerControl instance;
	private ArrayList<TriggerListener> list = new ArrayList<TriggerControl.TriggerListener>();
	private ArrayList<TriggerInfo> trilist = new ArrayList<TriggerInfo>();
	private TriggerControl(Context context)
	{
		
	}
	
	public static TriggerControl getInstance(Context context)
	{
		if(instance == null)
			instance = new TriggerControl(context);
		return instance;
	}
	
	/**
	 * Duplicate detection relies on TriggerInfo.equals; without an override only the same object
	 * counts as a repeat.
	 */
	private boolean checkTriRepeatability(TriggerInfo triggerInfo)
	{
		for(TriggerInfo t:trilist)
		{
			if(t.equals(triggerInfo))
				return true;
		}
		return false;
	}
	
	/**
	 * A Handler built without a Looper binds to the Looper of the thread that creates
	 * TriggerControl, so listeners run on that thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			for(TriggerListener t: list)
			{
				t.OnTrigger((TriggerInfo)msg.obj);
			}
			// Removes one equal entry, reopening sendTrigger for that trigger.
			trilist.remove((TriggerInfo)msg.obj);
		}
		
	};
	/** A listener already added is not added twice (ActivityNetBase adds every subclass). */
	public void addTriggerListener(TriggerListener t)
	{
		if(!list.contains(t))
			list.add(t);
	}
	
	public void removeTriggerListener(TriggerListener t)
	{
		list.remove(t);
	}
	
	public void sendTrigger(TriggerInfo tri)
	{
		if(!checkTriRepeatability(tri))
		{
			Message msg = new Message();
			msg.obj=tri;
			handler.sendMessage(msg);
			trilist.add(tri);
		}
	}
}
