/*
 * Drives the artist-and-product listing screen under Robolectric against the local test server.
 * Each test opens the screen with an intent carrying a category, a starting tab and sometimes a
 * point. It then polls the pull-to-refresh list or grid until the list or grid holds an exact row
 * count. Location comes from the shadowed LocationManager, so lastFix must seed a GPS fix before
 * the screen is built. The helpers here are package-visible or public and are reused by other
 * tests. Tests that switch the server to unreachable or to a canned answer restore it with
 * TestServer.get() in finally, so later tests see normal answers.
 */
package com.veldafen.customer.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.ArtistsListActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.dialog.WaitDialog;
import com.veldafen.customer.lists.ListsTest;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CategoryTest {
	/**
	 * View ids of the two pull-to-refresh containers: ARTISTS is the artist list tab and PRODUCTS
	 * is the product grid tab. firstTwo uses this choice to pick the name view inside each row.
	 */
	static final int ARTISTS = R.id.list_view_dresser, PRODUCTS = R.id.product_gridview;

	/**
	 * Runs before every test, so each test starts from what TestServer.get() sets up, whatever an
	 * earlier test did to the server's answers.
	 */
	@Before
	public void server() {
		TestServer.get();
	}

	/**
	 * Builds the screen through the full create, start and resume lifecycle with category "0". tab
	 * becomes the currentFragment extra; the tests pass 0 for the product grid and 1 for the
	 * artist list. A null point sends no point extra, which makes the screen locate first.
	 */
	static ArtistsListActivity open(int tab, LatLonPoint point) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArtistsListActivity.class);
		i.putExtra("category_id", "0");
		i.putExtra("currentFragment", tab);
		if (point != null)
			i.putExtra("point", point);
		return Robolectric.buildActivity(ArtistsListActivity.class, i).setup().get();
	}

	/**
	 * The inner AdapterView's adapter is a HeaderViewListAdapter when the list has headers or
	 * footers, so the wrapped adapter is returned to count only data rows. A grid's adapter is
	 * returned as is. The id must name a PullToRefreshBase around an AdapterView, or the casts
	 * throw ClassCastException.
	 */
	public static Adapter adapter(Activity a, int id) {
		Adapter ad = ((AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView()).getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/**
	 * Polls until the view exists and its data adapter holds exactly n rows, and fails the test if
	 * waitFor gives up. The null check matters because a tab's view may not be inflated yet.
	 * Equality is exact, so a page that overshoots n also fails.
	 */
	public static void waitRows(final Activity a, final int id, final int n) {
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id) != null && adapter(a, id).getCount() == n;
			}
		}));
	}

	/** The first two artist names the list (or grid) shows. */
	static String firstTwo(Activity a, int id) {
		// Artist rows and product cells keep the name in different views. Rows 0 and 1 are built
		// fresh with getView(i, null, null) and their texts are joined without a separator, so
		// rows named A and B give "AB". The adapter must hold at least two rows.
		int name = id == ARTISTS ? R.id.name_dresser : R.id.art_name;
		String s = "";
		for (int i = 0; i < 2; i++)
			s += ((TextView) adapter(a, id).getView(i, null, null).findViewById(name)).getText();
		return s;
	}

	/** What the pull-to-refresh view calls once the user has pulled down or up. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(Activity a, int id, boolean up) throws Exception {
		PullToRefreshBase v = (PullToRefreshBase) a.findViewById(id);
		// The listener is read from the library's private field by reflection and called directly,
		// so no touch gesture is simulated. The screen must have set an OnRefreshListener2, or l
		// is null and the call throws NullPointerException. up selects the pull-up callback;
		// otherwise the pull-down callback runs.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
		if (up)
			l.onPullUpToRefresh(v);
		else
			l.onPullDownToRefresh(v);
	}

	@Test
	public void withoutPointLocatesFirstThenListsArtists() {
		// The fix is seeded before open because no point is passed and the screen must locate. The
		// wait dialog must be the latest dialog while locating, and it must be hidden once 10
		// artist rows arrive.
		lastFix(31.2862, 121.4478);
		ArtistsListActivity a = open(1, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog);
		waitRows(a, ARTISTS, 10);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		AdapterView<?> list = ((PullToRefreshBase<AdapterView<?>>) a.findViewById(ARTISTS)).getRefreshableView();
		// performItemClick positions count any header views of the list, so position 1 need not be
		// the second data row. The started intent must open the detail screen with id "4".
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DresserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("id"));
	}

	@Test
	public void fixWithNoNamedPlaceToastsAndFinishes() {
		// For this fix the screen is expected to find no named place, show the location-failure
		// toast and finish. settle gives the asynchronous steps 300 ms to run.
		lastFix(39.9, 116.4);
		ArtistsListActivity a = open(1, null);
		TestServer.settle(300);
		assertEquals("定位失败,请开启网络", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pullUpAppendsNextPagePullDownResets() throws Exception {
		// Pages the product grid: the first page has 10 cells, a pull-up adds 8 for 18, and a
		// pull-down clears the grid and reloads 10. The right tab button then switches to artists,
		// where a pull-up adds 2 for 12 and a pull-down goes back to 10.
		ArtistsListActivity a = open(0, new LatLonPoint(31.2862, 121.4478));
		waitRows(a, PRODUCTS, 10);
		pull(a, PRODUCTS, true);
		waitRows(a, PRODUCTS, 18);
		pull(a, PRODUCTS, false);
		// The count is read right after the pull-down callback returns, so the grid must be
		// cleared at once, before the reload answer arrives.
		assertEquals(0, ((PullToRefreshBase<AdapterView<?>>) a.findViewById(PRODUCTS)).getRefreshableView().getCount());
		waitRows(a, PRODUCTS, 10);
		a.findViewById(R.id.artslist_tvr).performClick();
		waitRows(a, ARTISTS, 10);
		pull(a, ARTISTS, true);
		waitRows(a, ARTISTS, 12);
		// Checked on all 12 rows, so the badge rule also holds for rows appended by the second
		// page.
		ListsTest.assertBadgeOnlyForVerified(adapter(a, ARTISTS));
		pull(a, ARTISTS, false);
		waitRows(a, ARTISTS, 10);
	}

	@Test
	public void eachSortRowSendsTheSortItNames() {
		// Expected labels of the three rows in the sort popup, first for the product tab and then
		// for the artist tab.
		String[][] labels = { { "评价排序", "距离排序", "服务次数排序" }, { "按评价", "按距离", "按服务次数" } };
		// by rating, by distance from artist 12 (何小曼), by times served
		String[][] firstTwo = { { "林晓雨林晓雨", "何小曼赵可欣", "林晓雨陈思琪" }, { "张一帆林晓雨", "何小曼赵可欣", "张一帆孙悦" } };
		// The point is fixed so that the distance sort gives a known order. For each tab and row,
		// the popup is reopened, the row's label is checked and the row is clicked. The first two
		// names must then equal firstTwo[tab][row].
		ArtistsListActivity a = open(0, new LatLonPoint(31.2401, 121.4103));
		for (int tab = 0; tab < 2; tab++) {
			int id = tab == 0 ? PRODUCTS : ARTISTS;
			a.findViewById(tab == 0 ? R.id.artslist_tvl : R.id.artslist_tvr).performClick();
			for (int row = 0; row < 3; row++) {
				a.findViewById(R.id.artslist_change).performClick();
				PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				// sort_name_0 to sort_name_2 are the label views of the three rows. The click goes
				// to the label's parent, which is the clickable row.
				TextView name = (TextView) pw.getContentView().findViewById(new int[] { R.id.sort_name_0, R.id.sort_name_1, R.id.sort_name_2 }[row]);
				assertEquals(labels[tab][row], name.getText().toString());
				((View) name.getParent()).performClick();
				waitRows(a, id, 10);
				assertEquals(firstTwo[tab][row], firstTwo(a, id));
				// After every sort, on either tab, the replace container must hold exactly one
				// child.
				assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.replace)).getChildCount());
			}
		}
	}

	@Test
	public void pushClickRelaunchesWithLatitudeFirst() {
		// The slov screen reads a push payload from custom_content, whose location is
		// "longitude,latitude". For "121.4302,31.2951" the relaunched intent must carry latitude
		// 31.2951 and longitude 121.4302 and start on tab 1, and the push screen must finish.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), com.veldafen.customer.activity.slov.ArtistsListActivity.class);
		i.putExtra("point", new LatLonPoint(31.2862, 121.4478));
		i.putExtra("custom_content", "{\"target\":\"artists\",\"category_id\":\"3\",\"location\":\"121.4302,31.2951\"}");
		Activity a = Robolectric.buildActivity(com.veldafen.customer.activity.slov.ArtistsListActivity.class, i).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		LatLonPoint p = next.getParcelableExtra("point");
		assertEquals(31.2951, p.getLatitude(), 1e-9);
		assertEquals(121.4302, p.getLongitude(), 1e-9);
		assertEquals(1, next.getIntExtra("currentFragment", 0));
		assertTrue(a.isFinishing());
		// A payload with only a target must open MainActivity and nothing more: the second
		// getNextStartedActivity must return null.
		i.putExtra("custom_content", "{\"target\":\"artists\"}");
		a = Robolectric.buildActivity(com.veldafen.customer.activity.slov.ArtistsListActivity.class, i).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Both listing screens, so the location tests run the same checks on each.
	 */
	static final Class<?>[] BOTH = { ArtistsListActivity.class, com.veldafen.customer.activity.slov.ArtistsListActivity.class };

	static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The GPS fix the location stand-in hands out first. */
	static void lastFix(double lat, double lon) {
		// Only the GPS provider's last-known location is set; other providers keep whatever the
		// shadow already holds.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void noLocationProviderToastsAndFinishes() {
		// The disabled state stays in the shadow manager for the whole loop. Each screen, started
		// on tab 1 without a point, must toast the failure, finish and leave no wait dialog
		// showing. ShadowToast.reset clears the first class's toast, so the second class is judged
		// on its own toast.
		shadowOf(locations()).setLocationEnabled(false);
		for (Class<?> c : BOTH) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("currentFragment", 1);
			Activity a = (Activity) Robolectric.buildActivity((Class<Activity>) c, i).setup().get();
			TestServer.settle(300);
			assertEquals("定位失败,请开启网络", ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
			ShadowToast.reset();
		}
	}

	@Test
	public void locatesAgainAfterLeavingWhileWaiting() {
		// Every provider's last-known fix is cleared, so the screen has to wait for an update. A
		// pause and resume while it waits must keep it locating, so the fix sent afterwards by
		// simulateLocation still yields 10 artist rows.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2862);
		fix.setLongitude(121.4478);
		for (Class<?> c : BOTH) {
			for (String p : locations().getAllProviders())
				shadowOf(locations()).setLastKnownLocation(p, null);
			Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("currentFragment", 1);
			ActivityController<Activity> ac = Robolectric.buildActivity((Class<Activity>) c, i).setup();
			ac.pause().resume();
			shadowOf(locations()).simulateLocation(fix);
			waitRows(ac.get(), ARTISTS, 10);
		}
	}

	@Test
	public void failedLoadEndsSpinnerAndKeepsPage() throws Exception {
		// While the server is unreachable, the first load must hide the progress bar and toast the
		// network error. A pull-down must then end the refreshing state; setRefreshing(false)
		// first resets the view so isRefreshing reflects only that pull. Once the server is back,
		// a pull-down loads 10 rows. A pull-up that fails, followed by one that succeeds, reaches
		// 12, so the failed page is loaded on the retry.
		TestServer.unreachable();
		try {
			final ArtistsListActivity a = open(1, new LatLonPoint(31.2862, 121.4478));
			final PullToRefreshBase<?> v = (PullToRefreshBase<?>) a.findViewById(ARTISTS);
			assertTrue(TestServer.waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
			assertEquals("网络问题", ShadowToast.getTextOfLatestToast());
			v.setRefreshing(false);
			pull(a, ARTISTS, false);
			assertTrue(TestServer.waitFor(() -> !v.isRefreshing()));
			TestServer.get();
			pull(a, ARTISTS, false);
			waitRows(a, ARTISTS, 10);
			TestServer.unreachable();
			pull(a, ARTISTS, true);
			TestServer.settle(1000);
			TestServer.get();
			pull(a, ARTISTS, true);
			waitRows(a, ARTISTS, 12);
		} finally {
			TestServer.get();
		}
	}

	@Test
	public void emptyNickDrawsRows() {
		// One canned answer serves every request, with one product and one artist, both having an
		// empty nick and icon. Each tab must still draw its row, with an empty name.
		TestServer.answerAll("{\"result\":1,\"count\":1,\"products\":[{\"product_id\":1,\"image\":\"\",\"price\":100,\"artist\":{\"icon\":\"\",\"nick\":\"\"}}],"
				+ "\"artists\":[{\"icon\":\"\",\"nick\":\"\",\"gender\":{\"value\":\"女性\"},\"authentication\":{\"is_auth\":0},\"distance\":{\"text\":\"1km\"},\"order_count\":1,\"star\":4,\"artist_id\":1}]}");
		try {
			ArtistsListActivity a = open(0, new LatLonPoint(31.2862, 121.4478));
			waitRows(a, PRODUCTS, 1);
			assertEquals("", ((TextView) adapter(a, PRODUCTS).getView(0, null, null).findViewById(R.id.art_name)).getText().toString());
			a.findViewById(R.id.artslist_tvr).performClick();
			waitRows(a, ARTISTS, 1);
			assertEquals("", ((TextView) adapter(a, ARTISTS).getView(0, null, null).findViewById(R.id.name_dresser)).getText().toString());
		} finally {
			TestServer.get();
		}
	}

	@Test
	public void recreatedScreenShowsOneListPerTab() {
		// Built without a currentFragment extra, so the product grid loads first. After both tabs
		// have loaded and the activity is recreated, both lists must reload to 10 rows. The
		// replace container must then hold exactly two children, one per tab, with only one of
		// them visible.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArtistsListActivity.class);
		i.putExtra("category_id", "0");
		i.putExtra("point", new LatLonPoint(31.2862, 121.4478));
		ActivityController<ArtistsListActivity> ac = Robolectric.buildActivity(ArtistsListActivity.class, i).setup();
		waitRows(ac.get(), PRODUCTS, 10);
		ac.get().findViewById(R.id.artslist_tvr).performClick();
		waitRows(ac.get(), ARTISTS, 10);
		ac.recreate();
		waitRows(ac.get(), PRODUCTS, 10);
		waitRows(ac.get(), ARTISTS, 10);
		ViewGroup frame = (ViewGroup) ac.get().findViewById(R.id.replace);
		int shown = 0;
		for (int n = 0; n < frame.getChildCount(); n++)
			shown += frame.getChildAt(n).getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(2, frame.getChildCount());
		assertEquals(1, shown);
	}
}
