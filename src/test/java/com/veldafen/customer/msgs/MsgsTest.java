/*
 * Robolectric tests for push messages, lock-screen notices and chat. A push is simulated by
 * broadcasting the push library's SHOWED or CLICKED action with a title, content and a
 * custom_content JSON, then idling the main looper; tests then read the stored push history, the
 * lock-screen cache, the sent broadcasts and the started activities. Several app singletons and
 * static flags live for the whole process, so they are reset by reflection both before and after
 * each test. The TARGETS table drives both the lock-screen test and the tap test, and queues() is
 * shared with the list tests.
 */
package com.veldafen.customer.msgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.ArtistsListActivity;
import com.veldafen.customer.activity.CustomWebViewActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.activity.NotifyOnLockScreenActivity;
import com.veldafen.customer.activity.OfficalMsgActivity;
import com.veldafen.customer.activity.OrderActivity;
import com.veldafen.customer.activity.ProductActivity;
import com.veldafen.customer.broadcast.BroadcastID;
import com.veldafen.customer.broadcast.ScreenObserver;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.data.BackgroundNotifacationCache;
import com.veldafen.customer.data.MsgItemForLockScreen;
import com.veldafen.customer.msg.MsgTool;
import com.veldafen.customer.msg.PushMsgData;
import com.veldafen.customer.msg.PushMsgHistoryControl;
import com.veldafen.customer.msg.PushMsgList;
import com.veldafen.customer.service.ListenService;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerInfo;
import com.android.volley.CacheDispatcher;
import com.tencent.android.tpush.XGPushBaseReceiver;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MsgsTest {
	/**
	 * The location is "longitude,latitude": assertTarget expects longitude 118.1 and latitude 24.5
	 * from it.
	 */
	private static final String PRODUCTS = "{\"target\":\"products\",\"category_id\":\"3\",\"location\":\"118.1,24.5\"}";
	/** One push per target: custom content, lock-screen type, started screen, key extra and its value. */
	private static final Object[][] TARGETS = {
			{ "{\"target\":\"home\"}", 7, MainActivity.class, null, null },
			{ "{\"target\":\"artist\",\"artist_id\":\"4\"}", 3, DresserActivity.class, "id", "4" },
			{ "{\"target\":\"artists\",\"category_id\":\"2\",\"location\":\"118.1,24.5\"}", 4, ArtistsListActivity.class, "category_id", "2" },
			{ "{\"target\":\"product\",\"product_id\":\"17\"}", 5, ProductActivity.class, "id", 17 },
			{ PRODUCTS, 6, ArtistsListActivity.class, "category_id", "3" },
			{ "{\"target\":\"submit_order\",\"product_id\":\"17\"}", 0, OrderActivity.class, "id_product", "17" },
			{ "{\"target\":\"page\",\"url\":\"http://127.0.0.1/article/1\"}", 2, CustomWebViewActivity.class, "url", "http://127.0.0.1/article/1" } };

	private Application app;
	/**
	 * This holds the singleton's own list, so reset clears it in place and the reference stays
	 * valid across tests.
	 */
	private List<MsgItemForLockScreen> cache = BackgroundNotifacationCache.getInstance().cachelist;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestServer.get();
		// Resetting before each test too covers state left by tests of other classes in the same
		// process.
		reset();
	}

	/** Once-per-process state of the app, reset for each test's fresh Application. */
	@After
	public void reset() throws Exception {
		// The nested InitLoader class isn't public, so it is loaded by its binary name.
		resetStatic(Class.forName("com.veldafen.customer.activity.MainActivity$InitLoader"), "instance");
		resetStatic(ScreenObserver.class, "instance");
		resetStatic(TriggerControl.class, "instance");
		cache.clear();
		NotifyOnLockScreenActivity.isRunning = false;
		ListenService.START_FLAG = false;
	}

	private static void resetStatic(Class<?> c, String name) throws Exception {
		// Setting with a null receiver works only for static fields; each reset field is set back
		// to null.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	private void push(String action, String custom) {
		// The content text depends on the custom JSON's length, so pushes with different targets
		// usually carry different content.
		app.sendBroadcast(new Intent(action).putExtra("title", "官方消息").putExtra("content", "内容" + custom.length())
				.putExtra("custom_content", custom));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void lock() {
		// The keyguard then reports restricted input mode, the locked state in which notices go
		// into the lock-screen cache.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
	}

	private void listenService() {
		// One start command with flags 0 and start id 1.
		Robolectric.buildService(ListenService.class).create().startCommand(0, 1);
	}

	/** Request queues alive: each has one cache dispatcher thread. */
	public static int queues() {
		// Each Volley request queue runs one CacheDispatcher thread, so live dispatchers count
		// live queues; callers compare counts taken before and after opening a screen.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			n += t instanceof CacheDispatcher && t.isAlive() ? 1 : 0;
		return n;
	}

	private List<PushMsgData> history() {
		PushMsgList l = PushMsgHistoryControl.getPushMsgList(app);
		return l.getPushmsglist();
	}

	private MainActivity mainOnMsgTab() {
		TestServer.loginSeedUser(app);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.msg_button).performClick();
		return main;
	}

	private static ListView rows(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// A ListView creates its child rows only during layout, so it is measured and laid out at
		// 480 by 800 before getChildAt; it is laid out again after each change to its data.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void assertTarget(Object[] t, Intent started) {
		// The expected extra is compared with equals, so its type matters: the product target
		// expects the Integer 17, the order target the String "17".
		assertEquals(new ComponentName(app, (Class<?>) t[2]), started.getComponent());
		if (t[3] != null)
			assertEquals(t[4], started.getExtras().get((String) t[3]));
		// A "point" extra, when present, must hold the location from the push, read as longitude
		// then latitude.
		if (started.hasExtra("point")) {
			LatLonPoint p = started.getParcelableExtra("point");
			assertEquals(24.5, p.getLatitude(), 0);
			assertEquals(118.1, p.getLongitude(), 0);
		}
	}

	@Test
	public void pushArrivesIsSavedAnnouncedAndCounted() {
		MainActivity main = mainOnMsgTab();
		// The artist push is saved in history with type 2, while the lock-screen notice for it
		// carries type 3.
		push(XGPushBaseReceiver.ACTION_SHOWED, (String) TARGETS[1][0]);
		PushMsgData saved = history().get(0);
		assertEquals(2, saved.getType());
		assertEquals("4", saved.getArtist_id());
		assertEquals("官方消息", saved.getTitle());
		assertFalse(saved.isHaveBeenRead());
		Intent notice = null;
		// The last NOTIFY_ON_LOCKSCREEN broadcast is the one kept for the checks.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (BroadcastID.NOTIFY_ON_LOCKSCREEN.equals(i.getAction()))
				notice = i;
		assertEquals(3, notice.getIntExtra("type", -1));
		assertEquals("4", notice.getStringExtra("artistId"));
		assertEquals(saved.getContent(), notice.getStringExtra("content"));
		TextView badge = (TextView) main.findViewById(R.id.iconoffcalmsgcount);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void lockScreenTypeCodePerTargetOpensItsScreen() {
		listenService();
		lock();
		// The newest notice is always at index 0 of the cache, so each push's type code is read
		// there.
		for (Object[] t : TARGETS) {
			push(XGPushBaseReceiver.ACTION_SHOWED, (String) t[0]);
			assertEquals(t[1], cache.get(0).getType());
		}
		NotifyOnLockScreenActivity a = Robolectric.setupActivity(NotifyOnLockScreenActivity.class);
		// Rows list the newest notice first, so each click on row 0 opens the targets in reverse
		// table order; each tap removes its notice, and after the last one the screen finishes.
		for (int n = TARGETS.length - 1; n >= 0; n--) {
			ListView list = rows(a, R.id.notify_list);
			list.performItemClick(list.getChildAt(0), 0, 0);
			assertTarget(TARGETS[n], shadowOf(app).getNextStartedActivity());
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void pushTappedOpensTargetAndMarksOnlyMatchingEntriesRead() {
		// A location written as "118.10" is stored as its own entry, which the tap on PRODUCTS
		// must leave unread.
		push(XGPushBaseReceiver.ACTION_SHOWED, PRODUCTS.replace("118.1", "118.10"));
		for (Object[] t : TARGETS)
			push(XGPushBaseReceiver.ACTION_SHOWED, (String) t[0]);
		push(XGPushBaseReceiver.ACTION_SHOWED, "{\"target\":\"artist\",\"artist_id\":\"5\"}");
		// Nine pushes are sent but eight entries are saved and unread; history is newest first, so
		// the first push sits at index 7.
		assertEquals(8, PushMsgHistoryControl.getPushMsgList(app).getUnreadMsgCount());
		for (Object[] t : TARGETS) {
			push(XGPushBaseReceiver.ACTION_CLICKED, (String) t[0]);
			Intent started = shadowOf(app).getNextStartedActivity();
			assertTarget(t, started);
			// The targets are started from outside an activity, which on Android needs
			// FLAG_ACTIVITY_NEW_TASK.
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		List<PushMsgData> h = history();
		// Only artist 5 and the "118.10" product stay unread, since no tap matched them.
		assertEquals(2, PushMsgHistoryControl.getPushMsgList(app).getUnreadMsgCount());
		assertEquals("5", h.get(0).getArtist_id());
		assertFalse(h.get(0).isHaveBeenRead());
		assertEquals("118.10", h.get(7).getLon());
		assertFalse(h.get(7).isHaveBeenRead());
	}

	@Test
	public void officialMessagesShowHistoryAndTapOpensAndMarksRead() {
		push(XGPushBaseReceiver.ACTION_SHOWED, (String) TARGETS[1][0]);
		push(XGPushBaseReceiver.ACTION_CLICKED, (String) TARGETS[1][0]);
		push(XGPushBaseReceiver.ACTION_SHOWED, PRODUCTS);
		// The activity started by the CLICKED push is dropped so the next started activity is the
		// one the top-right button opens.
		shadowOf(app).clearNextStartedActivities();
		MainActivity main = mainOnMsgTab();
		main.findViewById(R.id.topright_btn).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(new ComponentName(app, OfficalMsgActivity.class), open.getComponent());
		int queues = queues();
		OfficalMsgActivity a = Robolectric.buildActivity(OfficalMsgActivity.class, open).setup().get();
		idle();
		ListView list = rows(a, R.id.msg_list);
		// Two rows, newest first: the unread products entry in 404040 on top, the tapped artist
		// entry in ACACAC below.
		assertEquals(2, list.getChildCount());
		assertTrue(queues() - queues <= 1);
		assertEquals(Color.parseColor("#FF404040"), ((TextView) list.getChildAt(0).findViewById(R.id.msg_content)).getCurrentTextColor());
		assertEquals(Color.parseColor("#FFACACAC"), ((TextView) list.getChildAt(1).findViewById(R.id.msg_content)).getCurrentTextColor());
		list.getChildAt(0).performClick();
		// Only the class, key and value columns are read, so the content column is left null.
		assertTarget(new Object[] { null, 6, ArtistsListActivity.class, "category_id", "3" }, shadowOf(a).getNextStartedActivity());
		idle();
		assertEquals(0, PushMsgHistoryControl.getPushMsgList(app).getUnreadMsgCount());
		list = rows(a, R.id.msg_list);
		assertEquals(Color.parseColor("#FFACACAC"), ((TextView) list.getChildAt(0).findViewById(R.id.msg_content)).getCurrentTextColor());
	}

	@Test
	public void closedOfficialMessagesScreenKeepsNoOldListAndBadPushesOpenNothing() {
		push(XGPushBaseReceiver.ACTION_SHOWED, (String) TARGETS[1][0]);
		// The message screen is opened and destroyed before the next push, which must still be
		// saved when that screen is gone.
		Robolectric.buildActivity(OfficalMsgActivity.class).setup().destroy();
		push(XGPushBaseReceiver.ACTION_SHOWED, PRODUCTS);
		TriggerControl.getInstance(app).sendTrigger(new TriggerInfo(10));
		idle();
		assertEquals(2, history().size());
		// a location without a comma or with a word: no entry, and a tap opens nothing
		shadowOf(app).clearNextStartedActivities();
		// One location uses a space instead of the comma and one puts a word before the number;
		// neither may be saved, and tapping them must open nothing.
		for (String bad : new String[] { PRODUCTS.replace("118.1,", "118.1 "), PRODUCTS.replace("118.1", "东经118.1") }) {
			push(XGPushBaseReceiver.ACTION_SHOWED, bad);
			push(XGPushBaseReceiver.ACTION_CLICKED, bad);
		}
		assertEquals(2, history().size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void listenServiceStartedTwiceCachesEachNoticeOnceAndNoneAfterItStops() {
		// Two start commands must not register the listening twice: one push is cached once.
		ServiceController<ListenService> s = Robolectric.buildService(ListenService.class).create().startCommand(0, 1).startCommand(0, 2);
		lock();
		push(XGPushBaseReceiver.ACTION_SHOWED, PRODUCTS);
		assertEquals(1, cache.size());
		// After the service is destroyed pushes are no longer cached.
		s.destroy();
		push(XGPushBaseReceiver.ACTION_SHOWED, PRODUCTS);
		assertEquals(1, cache.size());
	}

	@Test
	public void lockScreenNoticesShowOverKeyguardAndReachTheOpenScreen() throws Exception {
		// Two MainActivity setups start ListenService only once.
		Robolectric.setupActivity(MainActivity.class);
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(new ComponentName(app, ListenService.class), shadowOf(app).getNextStartedService().getComponent());
		assertNull(shadowOf(app).getNextStartedService());
		listenService();
		lock();
		push(XGPushBaseReceiver.ACTION_SHOWED, (String) TARGETS[3][0]);
		shadowOf(app).clearNextStartedActivities();
		// Turning the screen on while notices are cached starts NotifyOnLockScreenActivity.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		Intent show = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, NotifyOnLockScreenActivity.class), show.getComponent());
		ActivityController<NotifyOnLockScreenActivity> c = Robolectric.buildActivity(NotifyOnLockScreenActivity.class, show).setup();
		NotifyOnLockScreenActivity a = c.get();
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		ListView list = rows(a, R.id.notify_list);
		assertEquals(cache.get(0).getContent(), text(list.getChildAt(0), R.id.notify_content));
		assertEquals(cache.get(0).getTime(), text(list.getChildAt(0), R.id.notify_time));
		// A push while the screen is open starts it again; its launch mode is singleTask, so the
		// Intent reaches the running activity through newIntent.
		push(XGPushBaseReceiver.ACTION_SHOWED, (String) TARGETS[6][0]);
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, NotifyOnLockScreenActivity.class), again.getComponent());
		ActivityInfo info = app.getPackageManager().getActivityInfo(again.getComponent(), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		c.newIntent(again);
		list = rows(a, R.id.notify_list);
		assertEquals(2, list.getChildCount());
		// Row 0 is the newest notice, TARGETS[6]; tapping it opens its page and removes it, and
		// the screen stays open while one notice remains.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTarget(TARGETS[6], shadowOf(app).getNextStartedActivity());
		list = rows(a, R.id.notify_list);
		assertEquals(1, list.getChildCount());
		assertFalse(a.isFinishing());
	}

	@Test
	public void lockScreenCacheIsKeptOnlyWhileLocked() {
		listenService();
		push(XGPushBaseReceiver.ACTION_SHOWED, PRODUCTS);
		// Nothing is cached while the device isn't locked.
		assertEquals(0, cache.size());
		lock();
		push(XGPushBaseReceiver.ACTION_SHOWED, PRODUCTS);
		assertEquals(1, cache.size());
		// Turning the screen off empties the cache, so turning it back on starts no notice screen.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(0, cache.size());
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void chatConnectsRaisesBadgeAndNoticeAndReachesTheStandIn() throws Exception {
		// The user id is cleared so the wait below sees a connection made by this test.
		if (RongIM.getInstance() != null)
			RongIM.getInstance().userId = null;
		MainActivity main = mainOnMsgTab();
		assertTrue(TestServer.waitFor(() -> RongIM.getInstance().userId != null && RongIM.getInstance().userId.startsWith("rc_u")));
		// Earlier requests are dropped so the list records only the calls made from here on.
		RongIM.getInstance().requests.clear();
		listenService();
		lock();
		RongIM.getInstance().deliverIncomingMessage("4", "在吗");
		idle();
		TextView badge = (TextView) main.findViewById(R.id.icon_message_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The message badge shows MsgTool's unread chat count.
		assertEquals("" + MsgTool.getRongImUnreadCount(), badge.getText().toString());
		assertTrue(TestServer.waitFor(() -> cache.size() == 1));
		String name = TestServer.post("artist/info", "id=4", "name");
		NotifyOnLockScreenActivity a = Robolectric.setupActivity(NotifyOnLockScreenActivity.class);
		ListView list = rows(a, R.id.notify_list);
		assertEquals(name, text(list.getChildAt(0), R.id.notify_name));
		assertEquals("在吗", text(list.getChildAt(0), R.id.notify_content));
		list.performItemClick(list.getChildAt(0), 0, 0);
		MsgTool.getInstance().startConversationList(main);
		MsgTool.getInstance().startServiceChat(main, "你好");
		// Four requests are expected: the private chat opened by the notice tap, the conversation
		// list, the customer-service chat and its first text message.
		assertTrue(TestServer.waitFor(() -> RongIM.getInstance().requests.size() == 4));
		assertEquals("[startPrivateChat|4|" + name + ", startConversationList, startCustomerServiceChat|KEFU_VELDAFEN|在线客服, "
				+ "sendTextMessage|CUSTOMER_SERVICE|KEFU_VELDAFEN|你好]", RongIM.getInstance().requests.toString());
		// a later sender resolves too, and the user and the earlier sender still do
		RongIM.getInstance().deliverIncomingMessage("5", "你好");
		// Sender 5's details arrive asynchronously, so the test polls until the provider returns
		// them.
		assertTrue(TestServer.waitFor(() -> RongIM.userInfoProvider.getUserInfo("5") != null));
		assertEquals(name, RongIM.userInfoProvider.getUserInfo("4").name);
		// The user's own chat id comes from chat/token, and the provider must resolve that id as
		// well.
		String me = TestServer.post("chat/token", "access_token=" + new SharedPreferenceHandler(app).getAccessToken(), "user_id");
		assertEquals(me, RongIM.userInfoProvider.getUserInfo(me).userId);
	}
}
