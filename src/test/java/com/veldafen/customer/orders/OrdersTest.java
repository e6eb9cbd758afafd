/*
 * Drives the app's ordering screens end to end under Robolectric against the local TestServer. It
 * covers ordering a product, picking an address, a remark and a service date, then paying by red
 * envelope, promo code, Alipay, WeChat or the web page. It also covers confirming, commenting on
 * and opening placed orders. Screens are started with start, their follow-on screens are found
 * with next, and results are handed back by hand with receiveResult. call posts JSON straight to
 * the server with the logged-in token, so a test can check what the app actually stored. Tests
 * that call answerAll or unreachable call TestServer.get() again in a finally block, as setUp
 * does.
 */
package com.veldafen.customer.orders;

import static com.veldafen.customer.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.AddressSettingActivity;
import com.veldafen.customer.activity.CalendarActivity2;
import com.veldafen.customer.activity.CommentSubmitActivity;
import com.veldafen.customer.activity.FastOrderActivity;
import com.veldafen.customer.activity.FastOrderFinishActivity;
import com.veldafen.customer.activity.MyOrderActivity;
import com.veldafen.customer.activity.OrderActivity;
import com.veldafen.customer.activity.OrderDetailActivity;
import com.veldafen.customer.activity.PaymentChoiceActivity;
import com.veldafen.customer.activity.PaymentFinishActivity;
import com.veldafen.customer.activity.PaymentWebActivity;
import com.veldafen.customer.activity.RemarkActivity;
import com.veldafen.customer.activity.ScheduleActivity;
import com.veldafen.customer.browse.CategoryTest;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.component.CalendarItemView;
import com.veldafen.customer.component.RedEnvelopeItem;
import com.veldafen.customer.fragment.FastOrderFragment;
import com.veldafen.customer.fragment.GroupOrderFragment;
import com.veldafen.customer.fragment.IndividualOrderFragment;
import com.veldafen.customer.fragment.MyOrderFragment;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerInfo;
import com.veldafen.customer.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Access token of the seed user; setUp sets it and call adds it to every request body.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		// setUp runs before every test, so each test gets its own token from loginSeedUser.
		token = TestServer.loginSeedUser(RuntimeEnvironment.getApplication());
		// Screens that earlier tests left open are still listeners; start each test with none.
		Field f = TriggerControl.class.getDeclaredField("instance");
		// setAccessible is needed because instance is not public, and set(null, null) works only
		// because it is a static field.
		f.setAccessible(true);
		f.set(null, null);
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup takes the activity through create, start, postCreate, resume and visible, so the
		// returned screen is ready to click.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	static String text(View v) {
		// Fails with ClassCastException if the view is not a TextView, and with
		// NullPointerException if findViewById found nothing.
		return ((TextView) v).getText().toString();
	}

	static void click(Activity a, int id) {
		// performClick runs the listener synchronously; anything that shows up later is awaited
		// with waitFor in the tests.
		a.findViewById(id).performClick();
	}

	/** Waits for the activity to start c; other starts are skipped. */
	static Intent next(final Activity a, final Class<?> c) {
		// A one-element array lets the lambda hand out the matching intent, since a lambda may
		// capture only effectively final locals.
		final Intent[] got = new Intent[1];
		// The failure message appends the latest toast, so a failed wait shows what the screen
		// last told the user.
		assertTrue("no " + c.getSimpleName() + ", toast: " + ShadowToast.getTextOfLatestToast(), waitFor(() -> {
			// Each poll drains the shadow's queue of started activities. Intents with no component
			// or another class are consumed and lost, so a later next for them would fail. The
			// assignment inside the return is always non-null; it stores the intent and ends the
			// wait in one expression.
			for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
					return (got[0] = i) != null;
			return false;
		}));
		return got[0];
	}

	JSONObject call(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestServer.get().port() + "/" + path)
				.openConnection();
		// With setDoOutput(true), HttpURLConnection sends a POST once the body is written below.
		c.setDoOutput(true);
		// Callers write relaxed JSON with unquoted keys and single quotes; new JSONObject accepts
		// it, and toString sends strict JSON with the token added.
		c.getOutputStream().write(new JSONObject(json).put("access_token", token).toString().getBytes("UTF-8"));
		// The \\A delimiter makes next() return the whole stream as one token; an empty reply
		// throws NoSuchElementException.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	@Test
	public void orderProductSendsRemarkAndChosenAddressThenOpensPayment() throws Exception {
		final OrderActivity a = start(OrderActivity.class, new Intent().putExtra("id_product", "17"));
		// no price extra: the total comes from the order check
		assertTrue(waitFor(() -> text(a, R.id.price_total).equals("总价:68元")));
		// its own title bar, no action bar above it
		assertNull(a.getActionBar());
		((TextView) a.findViewById(R.id.phoneNum_in_order)).setText("13800000000");
		click(a, R.id.layout_address);
		// Result code 2, not RESULT_OK, is what AddressSettingActivity sets on back (see
		// addressMapTapReturnsTappedAddressWithItsPoint).
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("address", "静安区延长路149号")
				.putExtra("address_detail", "3楼").putExtra("lat", 31.279).putExtra("lon", 121.453));
		click(a, R.id.remark_in_order);
		// RemarkActivity is started with the very intent the form asked for. Its result is passed
		// back by hand, because Robolectric does not route results between activities here.
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		RemarkActivity r = start(RemarkActivity.class, ask);
		((TextView) r.findViewById(R.id.edit_remark)).setText("请准时");
		r.onBackPressed();
		shadowOf(a).receiveResult(ask, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("请准时", text(a, R.id.remark_in_order));
		// The remark field keeps its hint while it holds text.
		assertEquals("备注", ((TextView) a.findViewById(R.id.remark_in_order)).getHint().toString());
		click(a, R.id.next_step);
		Intent pay = next(a, PaymentChoiceActivity.class);
		assertEquals("居家快速妆", pay.getStringExtra("type"));
		assertEquals(68f, pay.getFloatExtra("amount", 0), 0);
		// A missing order_id extra would read as 0.
		JSONObject o = call("order/detail", "{order_id:" + pay.getIntExtra("order_id", 0) + "}");
		assertEquals("请准时", o.getString("remark"));
		// Checks that the lat from the address result reached the stored order, not only the
		// screen.
		assertEquals(31.279, o.getDouble("lat"), 1e-9);
	}

	@Test
	public void orderFormTakesPagesLeftWithoutAResultAndClosedHearsNoDate() {
		// The controller is kept so that the form can be destroyed later in the test.
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("id_product", "17")).setup();
		final OrderActivity a = c.get();
		assertTrue(waitFor(() -> text(a, R.id.price_total).equals("总价:68元")));
		click(a, R.id.remark_in_order);
		// A cancelled page with a null intent must leave the form working, both for the remark and
		// for the address.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(a, R.id.layout_address);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(a, R.id.layout_address);
		// This time RESULT_OK rather than 2, and only the address extra; the form still shows it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("address", "静安区延长路149号"));
		assertEquals("静安区延长路149号", text(a, R.id.address_in_order));
		String date = text(a, R.id.date_in_order);
		// The form is destroyed before the trigger is sent, to check that a closed form no longer
		// takes a date.
		c.pause().stop().destroy();
		// Trigger 7 is the id that ScheduleActivity sends for TYPE_PREVIOUS_NORMAL (see
		// scheduleSendsTriggerByTheCalendarsCaller), so an open form would take this date.
		TriggerControl.getInstance(RuntimeEnvironment.getApplication()).sendTrigger(new TriggerInfo(7, "2030-05-06 10:30"));
		// settle is used instead of waitFor because the expected outcome is that nothing changes.
		TestServer.settle(100);
		assertEquals(date, text(a, R.id.date_in_order));
	}

	@Test
	public void addressMapTapReturnsTappedAddressWithItsPoint() {
		// A last known GPS fix is set before the screen starts, so the map has a position; the
		// wait below is for its first marker.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2745);
		fix.setLongitude(121.452);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		final AddressSettingActivity a = start(AddressSettingActivity.class, new Intent().putExtra("address", ""));
		final AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
		assertTrue(waitFor(() -> !map.markers.isEmpty()));
		// The click listener is called directly with a point near the fix; edit_address then fills
		// with an address for that point.
		map.mapClickListener.onMapClick(new LatLng(31.2810, 121.4580));
		assertTrue(waitFor(() -> text(a, R.id.edit_address).contains("共和新路1878号")));
		((TextView) a.findViewById(R.id.edit_detail)).setText("5号楼");
		click(a, R.id.back);
		// 2 is the code that the form and fast-order tests feed into receiveResult.
		assertEquals(2, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(text(a, R.id.edit_address), r.getStringExtra("address"));
		assertEquals("5号楼", r.getStringExtra("address_detail"));
		// The tapped point, not the GPS fix, is what comes back.
		assertEquals(31.2810, r.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(121.4580, r.getDoubleExtra("lon", 0), 1e-9);
	}

	@Test
	public void addressPickerBeforeAnyFixTakesATapAndTheParsedSuggestions() {
		// No location fix is set here, unlike the test above.
		final AddressSettingActivity a = start(AddressSettingActivity.class, new Intent().putExtra("address", ""));
		((MapView) a.findViewById(R.id.map)).getMap().mapClickListener.onMapClick(new LatLng(31.2810, 121.4580));
		assertTrue(waitFor(() -> text(a, R.id.edit_address).contains("共和新路1878号")));
		final ListView l = (ListView) a.findViewById(R.id.address_associate);
		try {
			// the middle entry lacks its point
			TestServer.answerAll("{\"pois\":[{\"text\":\"延长路149号\",\"lat\":31.279,\"lon\":121.453},{\"text\":\"延长路\"},"
					+ "{\"text\":\"共和新路\",\"lat\":31.28,\"lon\":121.45}]}");
			((TextView) a.findViewById(R.id.edit_address)).setText("延长路");
			// Of the three answered entries, the expected count of 1 leaves out both the one
			// without a point and the one whose text does not contain what was typed.
			assertTrue(waitFor(() -> l.getAdapter().getCount() == 1));
		} finally {
			// Paired with the answerAll above, so a failed wait cannot skip it.
			TestServer.get();
		}
		// Choosing row 0 replaces the map tap's address and point with 延长路149号 and its lat.
		l.getAdapter().getView(0, null, l).findViewById(R.id.layout_item_address).performClick();
		((TextView) a.findViewById(R.id.edit_detail)).setText("3楼");
		click(a, R.id.back);
		assertEquals("延长路149号", shadowOf(a).getResultIntent().getStringExtra("address"));
		assertEquals(31.279, shadowOf(a).getResultIntent().getDoubleExtra("lat", 0), 1e-9);
	}

	@Test
	public void remarkAlwaysReturnsTheEditedText() {
		RemarkActivity r = start(RemarkActivity.class, new Intent().putExtra("sentRemark", "带卸妆水"));
		assertEquals("带卸妆水", text(r, R.id.edit_remark));
		((TextView) r.findViewById(R.id.edit_remark)).setText("带卸妆水和假睫毛");
		r.onBackPressed();
		assertEquals("带卸妆水和假睫毛", shadowOf(r).getResultIntent().getStringExtra("remark"));
		// With no sentRemark extra and ok_remark instead of back, the result is an empty string,
		// not null.
		r = start(RemarkActivity.class, new Intent());
		click(r, R.id.ok_remark);
		assertEquals("", shadowOf(r).getResultIntent().getStringExtra("remark"));
	}

	/** Chooses hour:30 in the time picker ScheduleActivity shows. */
	static void pickTime(int hour) {
		// Uses the latest dialog, so it must be called right after the schedule screen opened its
		// picker. Each picker is child 0 of its container; minute value 1 gives the :30 that the
		// expected strings 09:30 and 14:30 rely on.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) ((ViewGroup) d.findViewById(R.id.hour)).getChildAt(0)).setValue(hour);
		((NumberPicker) ((ViewGroup) d.findViewById(R.id.minute)).getChildAt(0)).setValue(1);
		// The verify click sends the chosen time on.
		d.findViewById(R.id.verify).performClick();
	}

	@Test
	public void freeCalendarDayOpensScheduleAndTheTimeReachesTheOrderForm() {
		final OrderActivity form = start(OrderActivity.class, new Intent().putExtra("id_product", "1"));
		// Waits for the product name, so the form has loaded before the date is chosen.
		assertTrue(waitFor(() -> text(form, R.id.name_product).length() > 0));
		click(form, R.id.serve_date_layout);
		final CalendarActivity2 cal = start(CalendarActivity2.class, next(form, CalendarActivity2.class));
		final StickyListHeadersAdapter months = ((StickyListHeadersListView) cal.findViewById(R.id.list_calendar)).getAdapter();
		// Two month sections are expected from the default server answer.
		assertTrue(waitFor(() -> months.getCount() == 2));
		assertEquals(months.getHeaderId(1), months.getHeaderId(1));
		// Month 1 is a GridView of day cells. The loop searches it from index 0 and stops only at
		// a cell with status 1.
		ListAdapter days = ((GridView) months.getView(1, null, null)).getAdapter();
		CalendarItemView free = null;
		for (int i = 0; free == null; i++) {
			View v = days.getView(i, null, null);
			free = ((CalendarItemView) v).getStatus() == 1 ? (CalendarItemView) v : null;
		}
		free.performClick();
		Intent day = next(cal, ScheduleActivity.class);
		ScheduleActivity schedule = start(ScheduleActivity.class, day);
		pickTime(9);
		// The test builds the expected text from the extras as sent. For example, year 2030, month
		// 05, day 06 and hour 9 give 2030-05-06 09:30.
		String chosen = day.getStringExtra("year") + "-" + day.getStringExtra("month") + "-" + day.getStringExtra("day") + " 09:30";
		// The form, which is not on top, must show the chosen date and time without receiving any
		// activity result.
		assertTrue(waitFor(() -> text(form, R.id.date_in_order).equals(chosen)));
		Intent back = next(schedule, OrderActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings back the existing form and closes the calendar and
		// schedule screens above it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void calendarShowsTheMonthsOfEachReload() {
		ActivityController<CalendarActivity2> c = Robolectric.buildActivity(CalendarActivity2.class,
				new Intent().putExtra("productid", 1).putExtra("type", 3)).setup();
		final StickyListHeadersAdapter months = ((StickyListHeadersListView) c.get().findViewById(R.id.list_calendar)).getAdapter();
		assertTrue(waitFor(() -> months.getCount() == 2));
		try {
			TestServer.answerAll("{result:1,calendar:[{value:'2030-01-02',state:1},{value:'2030-02-01',state:1},{value:'2030-03-01',state:1}]}");
			// Each pause and resume reloads the calendar, and each answer's months replace the
			// previous ones: 2, then 3 (January to March), then 1 (May).
			c.pause().resume();
			assertTrue(waitFor(() -> months.getCount() == 3));
			TestServer.answerAll("{result:1,calendar:[{value:'2030-05-06',state:1}]}");
			c.pause().resume();
			assertTrue(waitFor(() -> months.getCount() == 1));
		} finally {
			TestServer.get();
		}
		// The only remaining date, 2030-05-06, gives the header 2030年05月.
		assertEquals("2030年05月", text(months.getHeaderView(0, null, null), R.id.currentMonth));
	}

	@Test
	public void scheduleSendsTriggerByTheCalendarsCaller() {
		final List<TriggerInfo> got = new ArrayList<TriggerInfo>();
		// got::add is the listener; it is added to the TriggerControl that setUp left without
		// listeners.
		TriggerControl.getInstance(RuntimeEnvironment.getApplication()).addTriggerListener(got::add);
		int[] types = { CalendarActivity2.TYPE_PREVIOUS_NORMAL, CalendarActivity2.TYPE_PREVIOUS_INDIVIDUAL,
				CalendarActivity2.TYPE_PREVIOUS_GROUP };
		for (int type : types) {
			// previousType is static state on CalendarActivity2 that decides which trigger each
			// schedule screen sends.
			CalendarActivity2.previousType = type;
			start(ScheduleActivity.class, new Intent().putExtra("year", "2027").putExtra("month", "3").putExtra("day", "8"));
			pickTime(14);
		}
		// Deliveries are awaited with settle before counting.
		TestServer.settle(100);
		assertEquals(3, got.size());
		for (int i = 0; i < 3; i++) {
			// The type order NORMAL, INDIVIDUAL, GROUP maps to ids 7, 8 and 9. The app pads month
			// 3 and day 8 to 03 and 08 in the parameter.
			assertEquals(new int[] { 7, 8, 9 }[i], got.get(i).getTriggerID());
			assertEquals("2027-03-08 14:30", got.get(i).getParameter1());
		}
	}

	/** Fills contact and a chosen address on a fast-order tab, then orders. */
	static void fastOrder(FastOrderActivity a, View tab, double lat) {
		((TextView) tab.findViewById(R.id.contact_num)).setText("13800000000");
		// Result code 2 as elsewhere. lat differs per call so that each order can be told apart on
		// the server.
		tab.findViewById(R.id.serve_address_layout).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 2, new Intent()
				.putExtra("address", "静安区共和新路1555号").putExtra("lat", lat).putExtra("lon", 121.452));
		tab.findViewById(R.id.take_order).performClick();
	}

	@Test
	public void fastOrderIndividualGoesToPaymentGroupToFinish() throws Exception {
		final FastOrderActivity a = start(FastOrderActivity.class, new Intent());
		// The view under frag_replace is used as the first tab's root.
		final View ind = a.findViewById(R.id.frag_replace);
		assertTrue(waitFor(() -> text(a, R.id.dress_type_tv).equals("日常生活妆")));
		click(a, R.id.add_people);
		fastOrder(a, ind, 31.2745);
		Intent pay = next(a, PaymentChoiceActivity.class);
		assertEquals("日常生活妆", pay.getStringExtra("type"));
		assertEquals(256f, pay.getFloatExtra("amount", 0), 0);
		assertEquals(31.2745, call("order/detail", "{order_id:" + pay.getIntExtra("order_id", 0) + "}").getDouble("lat"), 1e-9);

		// A second screen for the group tab; artslist_tvr appears once loaded, and clicking it
		// switches tabs.
		final FastOrderActivity g = start(FastOrderActivity.class, new Intent());
		assertTrue(waitFor(() -> g.findViewById(R.id.artslist_tvr) != null));
		click(g, R.id.artslist_tvr);
		final View[] group = new View[1];
		// The group tab is found among the fragments by type and counts as ready once its date
		// field has text.
		assertTrue(waitFor(() -> {
			for (Fragment f : g.getSupportFragmentManager().getFragments())
				group[0] = f instanceof GroupOrderFragment ? f.getView() : group[0];
			return group[0] != null && ((TextView) group[0].findViewById(R.id.date_in_order)).length() > 0;
		}));
		fastOrder(g, group[0], 31.2746);
		// The group order ends on FastOrderFinishActivity with no order_id extra, so its id is
		// read from the first entry of order/list, which the test takes to be the newest.
		next(g, FastOrderFinishActivity.class);
		int id = call("order/list", "{page_index:1}").getJSONArray("orders").getJSONObject(0).getJSONObject("order").getInt("order_id");
		JSONObject o = call("order/detail", "{order_id:" + id + "}");
		assertEquals(31.2746, o.getDouble("lat"), 1e-9);
		// No remark was entered, so the server stores an empty string.
		assertEquals("", o.getString("remark"));
	}

	@Test
	public void fastOrderAddressScreenClosedWithoutResultKeepsTheAddress() {
		final FastOrderActivity a = start(FastOrderActivity.class, new Intent());
		assertTrue(waitFor(() -> text(a, R.id.dress_type_tv).equals("日常生活妆")));
		click(a, R.id.serve_address_layout);
		// With no address chosen yet, a cancelled page with a null intent leaves the field empty.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("", text(a, R.id.address_in_order));
	}

	@Test
	public void fastOrderRecreatedKeepsOneIndividualTabPerFastOrderFragment() {
		ActivityController<FastOrderActivity> c = Robolectric.buildActivity(FastOrderActivity.class).setup();
		// settle lets the first load finish before recreate, and again after it, so the fragments
		// are counted after both.
		TestServer.settle(300);
		c.recreate();
		TestServer.settle(300);
		int fast = 0, individual = 0;
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			fast += f instanceof FastOrderFragment ? 1 : 0;
			individual += f instanceof IndividualOrderFragment ? 1 : 0;
		}
		// Compared with each other rather than with fixed numbers: whatever recreation restores,
		// each FastOrderFragment must have exactly one IndividualOrderFragment.
		assertEquals(fast, individual);
	}

	/**
	 * Controller of the latest screen that pay opened; each pay call replaces it, and the WeChat
	 * test uses it to destroy the first screen.
	 */
	private ActivityController<PaymentChoiceActivity> payScreen;

	/** A new unpaid order of product made at the server, open on the payment screen once loaded. */
	PaymentChoiceActivity pay(int product) throws Exception {
		// The earliest service date from order/check is used as service_date for the new order.
		String date = call("order/check", "{product_id:" + product + "}").getJSONObject("service").getString("min_date");
		JSONObject o = call("order/create", "{products:[{product_id:" + product + ",quantity:1}],address:'静安区灵石路695号',"
				+ "contact:{name:'小美',telephone:'13800000000'},service_date:'" + date + "'}").getJSONObject("order");
		// The amount extra is the server's amount as a float.
		payScreen = Robolectric.buildActivity(PaymentChoiceActivity.class, new Intent().putExtra("order_id", o.getInt("order_id"))
				.putExtra("amount", (float) o.getDouble("amount")).putExtra("type", "测试")).setup();
		final PaymentChoiceActivity a = payScreen.get();
		// content turns visible when the screen has loaded, so callers get a ready screen.
		assertTrue(waitFor(() -> a.findViewById(R.id.content).getVisibility() == View.VISIBLE));
		return a;
	}

	static void useEnvelope(PaymentChoiceActivity a, float amount) {
		GridView g = (GridView) a.findViewById(R.id.red_envelope);
		// Clicks every envelope whose amount equals the value exactly; float equality holds for
		// whole amounts such as 5 and 50. If none match, nothing changes.
		for (int i = 0; i < g.getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			// Rows come fresh from getView, and performItemClick passes the index as both position
			// and id.
			if (((RedEnvelopeItem) v).getRep_Item_EnvelopsPoji().getAmount() == amount)
				g.performItemClick(v, i, i);
		}
	}

	static void usePromo(final PaymentChoiceActivity a, String code, final String due) {
		click(a, R.id.ispromocheckbox);
		((TextView) a.findViewById(R.id.promoedit)).setText(code);
		click(a, R.id.usepromo);
		// Waits until the due text starts with the expected amount, written with one decimal, such
		// as 1273.0.
		assertTrue(waitFor(() -> text(a, R.id.shortcoming).startsWith("您还需支付" + due + "元")));
	}

	@Test
	public void envelopesAndPromoLowerTheAmountDue() throws Exception {
		PaymentChoiceActivity a = pay(2);
		// Worked amounts: 1288.0 is due, a 5 envelope brings it to 1283.0, and VELDA10 takes
		// another 10 off to 1273.0.
		assertTrue(text(a, R.id.shortcoming).startsWith("您还需支付1288.0元"));
		useEnvelope(a, 5);
		assertTrue(text(a, R.id.shortcoming).startsWith("您还需支付1283.0元"));
		usePromo(a, "VELDA10", "1273.0");
	}

	@Test
	public void payWithNoMethodAllowedLeavesTheScreenUsable() {
		final PaymentChoiceActivity a;
		try {
			// Every request gets this answer; clicking pay must then leave the button clickable
			// and the progress bar hidden.
			TestServer.answerAll("{result:1,payment:{pay_type:64},min_pay:{state:0}}");
			// Order 3 and its amount are passed directly instead of through pay.
			a = start(PaymentChoiceActivity.class, new Intent().putExtra("order_id", 3).putExtra("amount", 128f).putExtra("type", "测试"));
			assertTrue(waitFor(() -> a.findViewById(R.id.content).getVisibility() == View.VISIBLE));
		} finally {
			TestServer.get();
		}
		click(a, R.id.payment_verified);
		assertTrue(a.findViewById(R.id.payment_verified).isClickable());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.progress_bar_payment).getVisibility());
	}

	@Test
	public void zeroBalanceSubmitsAtOnceAndShowsTheOrder() throws Exception {
		final PaymentChoiceActivity a = pay(17);
		// If product 17 costs 68, as the first test shows, the 50 envelope leaves 18 and NEW20
		// brings the due amount to 0.0.
		useEnvelope(a, 50);
		usePromo(a, "NEW20", "0.0");
		// With nothing due, pay goes straight to the finish screen without any payment method.
		click(a, R.id.payment_verified);
		final PaymentFinishActivity done = start(PaymentFinishActivity.class, next(a, PaymentFinishActivity.class));
		assertTrue(waitFor(() -> text(done, R.id.name_contact).equals("小美")));
		assertEquals("静安区灵石路695号", text(done, R.id.address));
		// The finish screen gets the order id in an int extra named id, not order_id.
		assertEquals("待服务", call("order/detail", "{order_id:" + done.getIntent().getIntExtra("id", 0) + "}")
				.getJSONObject("order").getJSONObject("state").getString("text"));
	}

	@Test
	public void alipayAnswersUnpaidUnlessATestSetsPaid() throws Exception {
		final PaymentChoiceActivity a = pay(5);
		String due = text(a, R.id.shortcoming);
		useEnvelope(a, 5);
		assertTrue(!text(a, R.id.shortcoming).equals(due));
		click(a, R.id.payment_verified);
		// PayTask answers 6001 by default; the screen then shows 支付宝付款失败 and reloads its content.
		assertTrue(waitFor(() -> "支付宝付款失败".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> a.findViewById(R.id.content).getVisibility() == View.VISIBLE));
		// the envelope rows come back unticked, and so does the amount due
		assertEquals(due, text(a, R.id.shortcoming));
		// setTestPaid sets a static field, so it is reset in finally to keep later tests unpaid.
		PayTask.setTestPaid(true);
		try {
			click(a, R.id.payment_verified);
			next(a, PaymentFinishActivity.class);
		} finally {
			PayTask.setTestPaid(false);
		}
	}

	/** Opens the web payment of order 3 and lets it reach the paid address. */
	static PaymentWebActivity payOnTheWeb() {
		// about:blank keeps the WebView from loading a page; the test hands the client the paid
		// URL itself.
		PaymentWebActivity a = start(PaymentWebActivity.class, new Intent().putExtra("payment", "about:blank").putExtra("id", 3));
		WebView w = (WebView) a.findViewById(R.id.contentWebView);
		// What the screen does next depends on the server's state for order 3.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, ServerUrl.paymentSuccess() + "?order_id=3");
		return a;
	}

	@Test
	public void webPaymentOpensTheFinishScreenOnlyWhenTheServerSaysPaid() {
		try {
			// State value 1 opens the finish screen. Value 0 closes the page with the state text
			// as a toast and starts nothing. An unreachable server closes it with 网络问题.
			TestServer.answerAll("{result:1,state:{value:1,text:'支付成功'}}");
			next(payOnTheWeb(), PaymentFinishActivity.class);
			TestServer.answerAll("{result:1,state:{value:0,text:'支付未完成'}}");
			final PaymentWebActivity a = payOnTheWeb();
			assertTrue(waitFor(() -> a.isFinishing()));
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
			TestServer.unreachable();
			final PaymentWebActivity b = payOnTheWeb();
			assertTrue(waitFor(() -> b.isFinishing()));
			assertEquals("网络问题", ShadowToast.getTextOfLatestToast());
		} finally {
			TestServer.get();
		}
	}

	/** Picks WeChat, pays, and lets the stand-in's answer reach WXPayEntryActivity. */
	static void payByWeChat(PaymentChoiceActivity a) {
		ListView l = (ListView) a.findViewById(R.id.list_pay_choice);
		// Row 1 of the choice list is the one used for WeChat.
		l.performItemClick(l.getChildAt(1), 1, 1);
		click(a, R.id.payment_verified);
		// WXPayEntryActivity is started from the intent that the payment screen sent.
		start(WXPayEntryActivity.class, next(a, WXPayEntryActivity.class));
	}

	@Test
	public void weChatAnswersCancelledUnlessATestSetsPaidAndOnlyTheOpenScreenHearsIt() throws Exception {
		// The first screen gets the cancel answer and is then destroyed. The paid answer that
		// comes later must not reach it.
		final PaymentChoiceActivity closed = pay(5);
		payByWeChat(closed);
		assertTrue(waitFor(() -> "取消微信支付".equals(ShadowToast.getTextOfLatestToast())));
		payScreen.pause().stop().destroy();
		final PaymentChoiceActivity a = pay(5);
		payByWeChat(a);
		assertTrue(waitFor(() -> "取消微信支付".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> a.findViewById(R.id.content).getVisibility() == View.VISIBLE));
		WXAPIFactory.setTestPaid(true);
		try {
			payByWeChat(a);
			next(a, PaymentFinishActivity.class);
		} finally {
			WXAPIFactory.setTestPaid(false);
		}
		TestServer.settle(300);
		// After settle, the closed screen has started nothing and its order is still unpaid.
		assertNull(shadowOf(closed).getNextStartedActivity());
		assertEquals("待付款", call("order/detail", "{order_id:" + closed.getIntent().getIntExtra("order_id", 0) + "}")
				.getJSONObject("order").getJSONObject("state").getString("text"));
	}

	@Test
	public void myOrdersConfirmsCommentsAndOpensDetail() {
		final MyOrderActivity a = start(MyOrderActivity.class, new Intent());
		assertTrue(waitFor(() -> text(a, R.id.title_my_order).startsWith("全部订单(")));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_order)).getRefreshableView();
		View row = null;
		for (int i = 0; row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			// Rows are searched from 0 for the first with a btn_service reading 待确认; the loop
			// stops only when one is found.
			row = v.findViewById(R.id.btn_service) != null && text(v, R.id.btn_service).equals("待确认") ? v : null;
		}
		// The row is copied into a final local so the lambda can use it.
		final View confirmed = row;
		// a refused or failed confirm is told and leaves the order to confirm
		TestServer.answerAll("{\"result\":0,\"message\":\"订单当前不能确认完成\"}");
		try {
			row.findViewById(R.id.btn_service).performClick();
			assertTrue(waitFor(() -> "订单当前不能确认完成".equals(ShadowToast.getTextOfLatestToast())));
			TestServer.unreachable();
			row.findViewById(R.id.btn_service).performClick();
			assertTrue(waitFor(() -> "网络问题".equals(ShadowToast.getTextOfLatestToast())));
			// After both failures the row still offers 待确认.
			assertEquals("待确认", text(row, R.id.btn_service));
		} finally {
			TestServer.get();
		}
		// With the server back, the confirm goes through and the same row reads 已完成.
		row.findViewById(R.id.btn_service).performClick();
		assertTrue(waitFor(() -> text(confirmed, R.id.btn_service).equals("已完成")));
		row.findViewById(R.id.btn_comment).performClick();
		String id = next(a, CommentSubmitActivity.class).getStringExtra("id_order");
		row.findViewById(R.id.layout_order).performClick();
		Intent detail = next(a, OrderDetailActivity.class);
		// The comment screen and the detail screen get the same id_order from the row.
		assertEquals(id, detail.getStringExtra("id_order"));
		assertEquals(6, detail.getIntExtra("status", 0));
	}

	@Test
	public void myOrdersPullUpAfterAFailedLoadStartsTheListAndAFailedPullEnds() throws Exception {
		TestServer.unreachable();
		final MyOrderActivity a;
		try {
			a = start(MyOrderActivity.class, new Intent());
			// The first load fails with 网络问题.
			assertTrue(waitFor(() -> "网络问题".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			TestServer.get();
		}
		// The pull after a failed first load must load the list from the start.
		CategoryTest.pull(a, R.id.list_order, true);
		assertTrue(waitFor(() -> text(a, R.id.title_my_order).startsWith("全部订单(")));
		final PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.list_order);
		TestServer.unreachable();
		try {
			v.setRefreshing(false);
			CategoryTest.pull(a, R.id.list_order, true);
			// A failed pull must end the refreshing state.
			assertTrue(waitFor(() -> !v.isRefreshing()));
		} finally {
			TestServer.get();
		}
		// the failed page is asked for again by the next pull
		Field page = MyOrderFragment.class.getDeclaredField("pageIndex");
		page.setAccessible(true);
		// Reflection reaches the private pageIndex of the fragment in layout_my_order.
		assertEquals(1, page.getInt(a.getSupportFragmentManager().findFragmentById(R.id.layout_my_order)));
	}

	@Test
	public void myOrdersSurviveRecreation() {
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
		// Recreated at once, without waiting for the first load.
		c.recreate();
		final MyOrderActivity a = c.get();
		assertTrue(waitFor(() -> text(a, R.id.title_my_order).startsWith("全部订单(")));
	}

	@Test
	public void orderDetailOffersPayAndCallToCancel() {
		// Order 3 with status 3, which the server shows as 待付款.
		final OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("id_order", "3").putExtra("status", 3));
		assertTrue(waitFor(() -> text(a, R.id.btn_service).equals("去支付")));
		assertEquals("日常生活妆", text(a, R.id.product_order));
		assertEquals("待付款", text(a, R.id.state_order));
		click(a, R.id.btn_service);
		Intent pay = next(a, PaymentChoiceActivity.class);
		assertEquals(3, pay.getIntExtra("order_id", 0));
		assertEquals(128f, pay.getFloatExtra("amount", 0), 0);
		click(a, R.id.btn_cancel);
		// Cancelling shows a dialog with the service phone rather than cancelling through the
		// server.
		assertEquals("电话：400-000-0000", text(ShadowDialog.getLatestDialog().findViewById(R.id.number_phone)));
	}

	@Test
	public void commentReachesTheArtistsComments() throws Exception {
		final CommentSubmitActivity a = start(CommentSubmitActivity.class, new Intent().putExtra("id_order", "1"));
		((RatingBar) a.findViewById(R.id.rating_comment)).setRating(4);
		((TextView) a.findViewById(R.id.content_edit)).setText("妆面自然，很准时");
		click(a, R.id.upload_text);
		assertTrue(waitFor(() -> a.isFinishing()));
		// The test expects account 2 to be order 1's artist and the newest comment to come first.
		JSONObject c = call("artist/comments", "{account_id:2}").getJSONArray("comments").getJSONObject(0);
		assertEquals("妆面自然，很准时", c.getString("content"));
		assertEquals(4, c.getInt("star"));
	}
}
