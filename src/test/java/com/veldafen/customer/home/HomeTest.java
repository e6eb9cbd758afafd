/*
 * Exercises the launcher screen under Robolectric: home tab tiles, the location fix with its
 * address and recommendations, the place picker, free search, the login gates on the tabs, the
 * more and message tabs, the first-launch gift, and the web and coupon pages. start can seed a GPS
 * fix before building MainActivity and then waits for a category label. Tests that use main must
 * therefore call start first. Views are located by visible text through a recursive walk of the
 * window, and clicks go to the nearest ancestor that has a click listener. Logged-in tests get a
 * token through the server's auth-code and login calls and store it in shared preferences.
 */
package com.veldafen.customer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.ArtistsListActivity;
import com.veldafen.customer.activity.CouponGetActivity;
import com.veldafen.customer.activity.CustomWebViewActivity;
import com.veldafen.customer.activity.DoItYourselfActivity;
import com.veldafen.customer.activity.FeedbackActivity;
import com.veldafen.customer.activity.FreeSearchActivity;
import com.veldafen.customer.activity.LogActivity;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.activity.MsgServiceActivity;
import com.veldafen.customer.activity.POISearchActivity;
import com.veldafen.customer.activity.ProductActivity;
import com.veldafen.customer.activity.RecommendActivity;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.dialog.DialDialog;
import com.veldafen.customer.dialog.GiftDialog;
import com.veldafen.customer.poji.GaocoderInfoPoji;
import com.veldafen.customer.trigger.TriggerControl;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the launcher's home tab, location, place picker, search, tabs and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Two fixes, each given as latitude then longitude. NEAR is expected to resolve to a named
	 * address with four recommendations; NORTH is the point handed back as a place-picker result.
	 */
	private static final double[] NEAR = { 31.2815, 121.447 }, NORTH = { 31.45, 121.45 };
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start and read by recommended, so recommended only works after start has run.
	 */
	private MainActivity main;

	/**
	 * If fix is given, it becomes the GPS last-known location before the activity is created;
	 * otherwise the shadow keeps whatever fix it held. The method returns only once the home tab
	 * shows a category label.
	 */
	private MainActivity start(Intent extras, double... fix) {
		TestServer.get();
		if (fix.length > 0) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(fix[0]);
			l.setLongitude(fix[1]);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		}
		main = Robolectric.buildActivity(MainActivity.class, extras).setup().get();
		await(shown(main, "婚庆"));
		return main;
	}

	private MainActivity start(double... fix) {
		return start(new Intent(), fix);
	}

	private static void await(Callable<Boolean> c) {
		assertTrue(TestServer.waitFor(c));
	}

	/**
	 * Wraps find in a Callable for await, so the whole window is searched again each time it is
	 * polled.
	 */
	private static Callable<Boolean> shown(final Activity a, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return find(a.getWindow().getDecorView(), text) != null;
			}
		};
	}

	/** The shown TextView whose text contains the given text. */
	private static TextView find(View v, String text) {
		// Views that are not shown are skipped together with their children. The walk is depth
		// first in child order and returns the first match. Matching is by substring, so a longer
		// text that contains the given text also counts.
		if (!v.isShown())
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Clicks the nearest clickable view holding the text. */
	private static void click(Activity a, String text) {
		// The text must be shown somewhere, or v is null. From the match, the loop climbs to the
		// first ancestor with a click listener.
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	private Intent next(Activity a, Class<?> expected) {
		// Each call takes one intent off the shadow's queue, so calls must follow the order in
		// which the activities were started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private Callable<Boolean> recommended(final int cells) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup grid = (ViewGroup) main.findViewById(R.id.recommend_items);
				// True only when the recommendation grid exists, is shown and has exactly cells
				// children.
				return grid != null && grid.isShown() && grid.getChildCount() == cells;
			}
		};
	}

	private String login(String mobile) {
		// Requests an auth code of type 2, then logs in with the code the server recorded for that
		// mobile. The returned token is stored so that screens built afterwards count as logged
		// in.
		TestServer.post("user/authcode", "account=" + mobile + "&auth_type=2", "result");
		String token = TestServer.post("user/login", "account=" + mobile + "&login_type=2&rand="
				+ TestServer.get().lastCode(mobile, "2"), "access_token");
		new SharedPreferenceHandler(app).setAccessToken(token);
		return token;
	}

	@Test
	public void homeTabOpensCategoriesBannersAndCarousel() {
		start();
		await(shown(main, "DIY："));
		// The category label opens the artist list with category "2". The three fixed tiles open
		// the DIY screen, article 5 and the coupon page, and the first carousel page opens an
		// article.
		click(main, "生活");
		Intent i = next(main, ArtistsListActivity.class);
		assertEquals("2", i.getStringExtra("category_id"));
		main.findViewById(R.id.item_home_L).performClick();
		next(main, DoItYourselfActivity.class);
		main.findViewById(R.id.item_home_RA).performClick();
		assertTrue(next(main, CustomWebViewActivity.class).getStringExtra("url").endsWith("article/5"));
		main.findViewById(R.id.item_home_RB).performClick();
		next(main, CouponGetActivity.class);
		((ViewGroup) main.findViewById(R.id.auton_view_pager)).getChildAt(0).performClick();
		assertTrue(next(main, CustomWebViewActivity.class).getStringExtra("url").contains("article/"));
	}

	@Test
	public void homeTabShowsCachedDataWhenServerUnreachable() {
		start();
		// The API base comes from the veldafen.api system property. Pointing it at port 9 on the
		// local host makes a second MainActivity's requests fail, so its category label must come
		// from data cached by the first start. The old value is restored in finally.
		String api = System.getProperty("veldafen.api");
		System.setProperty("veldafen.api", "http://127.0.0.1:9/");
		try {
			Activity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			await(shown(offline, "演出"));
		} finally {
			System.setProperty("veldafen.api", api);
		}
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		// c must be the class that declares the field, because getDeclaredField does not search
		// superclasses.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Closes the launcher before the home tab's answers come; they then reach a detached home tab. */
	private void leaveBeforeAnswers() throws Exception {
		// Only create and start run, so the home tab's requests are still outstanding when stop
		// and destroy follow. After settle, the tab must be gone from TriggerControl's list, and
		// the count receiver must be gone from LocalBroadcastManager's receivers. Both are read
		// through private fields.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start();
		Fragment home = c.get().getSupportFragmentManager().getFragments().get(0);
		Object counts = field(MainActivity.class, c.get(), "msgCountBroadcastReceiver");
		c.stop().destroy();
		TestServer.settle(500);
		assertFalse(((List<?>) field(TriggerControl.class, TriggerControl.getInstance(app), "list")).contains(home));
		assertFalse(((Map<?, ?>) field(LocalBroadcastManager.class, LocalBroadcastManager.getInstance(app), "mReceivers"))
				.containsKey(counts));
	}

	@Test
	public void closingBeforeHomeAnswersCrashesNothingAndReleasesListeners() throws Exception {
		TestServer.get();
		// Run once with normal answers and once with the server unreachable, so both a late
		// success and a late failure reach the detached tab.
		leaveBeforeAnswers();
		TestServer.unreachable();
		try {
			leaveBeforeAnswers();
		} finally {
			TestServer.get();
		}
	}

	@Test
	public void locationFixIsShownSavedStoredAndLoadsRecommendations() {
		// The NEAR fix must be shown as the current position, saved as the last address and stored
		// as the app's point. It must also load four recommendations with the more link shown, and
		// the first cell must open a product page.
		start(NEAR);
		await(shown(main, "当前位置"));
		assertEquals("上海市静安区延长中路500号", new SharedPreferenceHandler(app).getLastAddress());
		LatLonPoint p = ((GlobalVariable) app).getLatLonPoint();
		assertEquals(31.2815, p.getLatitude(), 1e-9);
		await(recommended(4));
		assertTrue(main.findViewById(R.id.more).isShown());
		((ViewGroup) main.findViewById(R.id.recommend_items)).getChildAt(0).performClick();
		assertTrue(next(main, ProductActivity.class).getIntExtra("id", 0) > 0);
	}

	@Test
	public void fixFarFromAnyPlaceNamesNoAddress() {
		// A fix far from any known place must toast that there is no result and leave the location
		// label without the current-position prefix.
		start(39.9, 116.4);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "没有结果".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(((TextView) main.findViewById(R.id.nearby_location)).getText().toString().startsWith("当前位置"));
	}

	@Test
	public void trigger2ReloadsRecommendationsForPickedPoint() {
		start(NEAR);
		await(recommended(4));
		// Clicking the title starts the place picker, and a result carrying NORTH and a
		// description is sent straight back. The wait needs the more link hidden as well as four
		// cells, so the earlier NEAR grid, which shows the more link, cannot satisfy it.
		main.findViewById(R.id.title).performClick();
		Intent picked = new Intent().putExtra("latpoint", new LatLonPoint(NORTH[0], NORTH[1])).putExtra("desc", "北边");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, picked);
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !main.findViewById(R.id.more).isShown() && recommended(4).call();
			}
		});
		assertEquals("北边", ((TextView) main.findViewById(R.id.nearby_location)).getText().toString());
		assertEquals(NORTH[0], ((GlobalVariable) app).getLatLonPoint().getLatitude(), 1e-9);
	}

	@Test
	public void placePickerChoiceComesBackToMain() {
		start(NEAR);
		await(shown(main, "当前位置"));
		main.findViewById(R.id.title).performClick();
		// The picker receives the current geocode info as loc and first shows its nearby list. A
		// keyword search replaces that list, and clearing the box must bring it back. Picking a
		// place finishes the picker; its result is fed to main by hand, and main must show the
		// place's address and latitude 31.285.
		Intent i = next(main, POISearchActivity.class);
		assertNotNull(((GaocoderInfoPoji) i.getSerializableExtra("loc")));
		Activity picker = Robolectric.buildActivity(POISearchActivity.class, i).setup().get();
		await(shown(picker, "本帮菜馆"));
		// a keyword search, then a cleared box brings the nearby list back
		((TextView) picker.findViewById(R.id.search_edit)).setText("东方明珠");
		await(shown(picker, "世纪大道1号"));
		((TextView) picker.findViewById(R.id.search_edit)).setText("");
		await(shown(picker, "本帮菜馆"));
		click(picker, "本帮菜馆");
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(i, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestServer.settle(100);
		assertEquals("共和新路2100号", ((TextView) main.findViewById(R.id.nearby_location)).getText().toString());
		assertEquals(31.285, ((GlobalVariable) app).getLatLonPoint().getLatitude(), 1e-9);
	}

	@Test
	public void freeSearchOpensCategoryAndKeepsHistory() {
		start();
		// A partial keyword lists matching categories. The row holding the match is clicked by its
		// list position and must open the artist list for category "5". A second search screen
		// built from the same intent must show that choice under search history.
		main.findViewById(R.id.topright_btn).performClick();
		Intent i = next(main, FreeSearchActivity.class);
		Activity search = Robolectric.buildActivity(FreeSearchActivity.class, i).setup().get();
		((TextView) search.findViewById(R.id.actionbar_input_edit_text)).setText("婚");
		await(shown(search, "婚庆"));
		ListView list = (ListView) search.findViewById(R.id.list_container);
		for (int k = 0; k < list.getChildCount(); k++)
			if (find(list.getChildAt(k), "婚庆") != null)
				list.performItemClick(list.getChildAt(k), k, 0);
		assertEquals("5", next(search, ArtistsListActivity.class).getStringExtra("category_id"));
		Activity again = Robolectric.buildActivity(FreeSearchActivity.class, i).setup().get();
		await(shown(again, "搜索历史"));
		assertNotNull(find(again.getWindow().getDecorView(), "婚庆"));
	}

	@Test
	public void loginGateOfTabsAndBackTwiceExits() {
		// While logged out, the mine tab starts a login for result with request code 1, and the
		// message tab starts LogActivity. After login, both tabs open and set the title. The first
		// back press shows the exit toast and keeps the screen; the second finishes it.
		start();
		main.findViewById(R.id.mine_button).performClick();
		assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
		main.findViewById(R.id.msg_button).performClick();
		assertEquals(LogActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		login("13900000061");
		main.findViewById(R.id.msg_button).performClick();
		TestServer.settle(100);
		assertEquals("消息", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertNotNull(find(main.getWindow().getDecorView(), "在线客服"));
		main.findViewById(R.id.mine_button).performClick();
		TestServer.settle(100);
		assertEquals("我的", ((TextView) main.findViewById(R.id.title)).getText().toString());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void moreTabOpensFeedbackAndHotline() {
		start();
		// The more tab's feedback row opens the feedback screen, and its hotline row shows a dial
		// dialog containing the number.
		main.findViewById(R.id.more_button).performClick();
		TestServer.settle(100);
		click(main, "意见反馈");
		next(main, FeedbackActivity.class);
		click(main, "客服热线");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof DialDialog && d.isShowing());
		assertNotNull(find(d.getWindow().getDecorView(), "400-000-0000"));
	}

	@Test
	public void messageTabOpensConversationsAndOnlineService() {
		// Login happens before start, so the message tab opens without the login gate. The RongIM
		// requests list records the calls made to it, and each of the two rows must add its own
		// request.
		login("13900000062");
		start();
		main.findViewById(R.id.msg_button).performClick();
		TestServer.settle(100);
		click(main, "我的会话");
		assertTrue(RongIM.getInstance().requests.contains("startConversationList"));
		Activity host = Robolectric.buildActivity(MsgServiceActivity.class).setup().get();
		click(host, "在线客服");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return RongIM.getInstance().requests.contains("startCustomerServiceChat|KEFU_VELDAFEN|在线客服");
			}
		});
	}

	@Test
	public void firstLaunchGiftIsClaimed() {
		// With isfirst set and a user logged in, the gift dialog appears. Claiming the gift must
		// close the dialog and toast success.
		login("13900000063");
		start(new Intent().putExtra("isfirst", true));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof GiftDialog;
			}
		});
		final Dialog gift = ShadowDialog.getLatestDialog();
		gift.findViewById(R.id.get_gift).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !gift.isShowing();
			}
		});
		assertEquals("领取成功，20元红包已放入您的账户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageLoadsUrlWithTitleBarOnRequest() {
		// Without the actionbar extra, the page loads the url with its title bar hidden; with the
		// extra set to true, the bar is shown.
		String url = "http://127.0.0.1:" + TestServer.get().port() + "/article/1";
		Activity plain = Robolectric.buildActivity(CustomWebViewActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((android.webkit.WebView) plain.findViewById(R.id.webview)).getLastLoadedUrl());
		assertFalse(plain.findViewById(R.id.webview_titlebar).isShown());
		Activity bar = Robolectric.buildActivity(CustomWebViewActivity.class,
				new Intent().putExtra("url", url).putExtra("actionbar", true)).setup().get();
		assertTrue(bar.findViewById(R.id.webview_titlebar).isShown());
	}

	@Test
	public void couponPageJoinsActivityAndShowsPromoCode() {
		// The coupon page lists its offer. Joining must show a promo code starting with VF, change
		// the button label and show the logged-in user's masked mobile.
		login("13900000064");
		TestServer.get();
		Activity a = Robolectric.buildActivity(CouponGetActivity.class).setup().get();
		await(shown(a, "新人专享优惠"));
		assertNotNull(find(a.getWindow().getDecorView(), "15元优惠码"));
		click(a, "立即参加");
		await(shown(a, "优惠码：VF"));
		await(shown(a, "已参加，查看优惠码"));
		assertNotNull(find(a.getWindow().getDecorView(), "139****0064"));
	}

	@Test
	public void recommendPageListsProductsForPoint() {
		TestServer.get();
		// Built directly with a point extra rather than through MainActivity; the grid must fill
		// with four products for that point.
		final Activity a = Robolectric.buildActivity(RecommendActivity.class,
				new Intent().putExtra("point", new LatLonPoint(NORTH[0], NORTH[1]))).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				PullToRefreshGridView g = (PullToRefreshGridView) a.findViewById(R.id.product_gridview);
				return g.getRefreshableView().getAdapter().getCount() == 4;
			}
		});
	}
}
