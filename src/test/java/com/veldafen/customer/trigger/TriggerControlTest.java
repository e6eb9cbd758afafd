/*
 * Checks TriggerControl's delivery rules under Robolectric. A trigger equal to one still waiting
 * is dropped, one with another parameter is delivered, and a destroyed screen stops listening. The
 * first test pauses the main looper so that sends queue up, then idles it to deliver them in
 * order. The second test reads the private listener list by reflection and counts it while a
 * FastOrderActivity lives and after it dies.
 */
package com.veldafen.customer.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldafen.customer.TestServer;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.FastOrderActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TriggerControlTest {

	@Test
	public void equalPendingTriggerIsDroppedOtherParameterIsDelivered() {
		// With the looper paused, the second identical send meets the first still queued.
		shadowOf(Looper.getMainLooper()).pause();
		TriggerControl control = TriggerControl.getInstance(RuntimeEnvironment.getApplication());
		final List<TriggerInfo> got = new ArrayList<TriggerInfo>();
		control.addTriggerListener(new TriggerControl.TriggerListener() {
			@Override
			public void OnTrigger(TriggerInfo t) {
				got.add(t);
			}
		});
		control.sendTrigger(new TriggerInfo(TriggerID.TRIGGER_UPDATE_ORDER_DATE_NORMAL, "2026-12-20 10:00"));
		control.sendTrigger(new TriggerInfo(TriggerID.TRIGGER_UPDATE_ORDER_DATE_NORMAL, "2026-12-20 10:00"));
		control.sendTrigger(new TriggerInfo(TriggerID.TRIGGER_UPDATE_ORDER_DATE_NORMAL, "2026-12-21 09:00"));
		shadowOf(Looper.getMainLooper()).idle();
		// Three sends and two deliveries: the duplicate was dropped, and the 21st arrived second.
		assertEquals(2, got.size());
		assertEquals("2026-12-21 09:00", got.get(1).getParameter1());

		// once delivered, the same trigger may be sent again
		control.sendTrigger(new TriggerInfo(TriggerID.TRIGGER_UPDATE_ORDER_DATE_NORMAL, "2026-12-20 10:00"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, got.size());
	}

	@Test
	public void closedNetworkScreenIsNoLongerAListener() throws Exception {
		TestServer.get();
		Field f = TriggerControl.class.getDeclaredField("list");
		f.setAccessible(true);
		List<?> listeners = (List<?>) f.get(TriggerControl.getInstance(RuntimeEnvironment.getApplication()));
		// Counted first because this class does not reset the singleton.
		int others = listeners.size();
		ActivityController<FastOrderActivity> c = Robolectric.buildActivity(FastOrderActivity.class).setup();
		c.get().findViewById(R.id.artslist_tvr).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the screen and its two order tabs
		assertEquals(others + 3, listeners.size());
		assertTrue(listeners.contains(c.get()));
		c.pause().stop().destroy();
		// Destroying the screen must remove all three listeners.
		assertEquals(others, listeners.size());
	}
}
