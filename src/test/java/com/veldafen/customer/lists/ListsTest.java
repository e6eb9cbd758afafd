/*
 * Robolectric tests that drive the app's list screens (favourites, followed artists, nearby
 * artists, red envelopes, do-it-yourself, search) and the feedback form against TestServer, with
 * the seed user logged in before each test. Each test builds an activity, waits until rows are
 * laid out, then clicks, scrolls or pulls, and checks the started Intent, the toast or what the
 * server now holds. Tests that change how the server answers (unreachable, answerAll) or edit the
 * seed follows call TestServer.get() in a finally block, so later tests don't inherit the changed
 * answers. The row and badge helpers are shared with other test classes.
 */
package com.veldafen.customer.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.browse.CategoryTest;
import com.veldafen.customer.msgs.MsgsTest;
import com.veldafen.customer.activity.CustomWebViewActivity;
import com.veldafen.customer.activity.DoItYourselfActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.activity.DresserListActivity;
import com.veldafen.customer.activity.FavorListActivity;
import com.veldafen.customer.activity.FeedbackActivity;
import com.veldafen.customer.activity.FreeSearchActivity;
import com.veldafen.customer.activity.MyFollowedActivity;
import com.veldafen.customer.activity.MyRedEnvelopeActivity;
import com.veldafen.customer.activity.ProductActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Access token of the seed login, sent with direct user/favor/list posts so the server's view
	 * can be compared with the screen.
	 */
	private String token;

	@Before
	public void logIn() {
		// TestServer.get() runs before the login so the server is in place when the seed user logs
		// in against it.
		TestServer.get();
		token = TestServer.loginSeedUser(RuntimeEnvironment.getApplication());
	}

	/**
	 * The screens host a PullToRefreshListView, and its refreshable view is the inner ListView
	 * whose children are the rows; a view of another type under this id fails with
	 * ClassCastException.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows on screen: list children holding a view with this id. */
	private static List<View> rows(ListView lv, int id) {
		// Only children already laid out count, and header or footer children lack the id, so they
		// are skipped; the result is empty before the first layout.
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (lv.getChildAt(i).findViewById(id) != null)
				rows.add(lv.getChildAt(i));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for at least n rows (another test may have removed a favourite). */
	private static void waitRows(ListView lv, int id, int n) {
		// waitFor polls the condition and the assertion fails the test if it never becomes true.
		assertTrue(TestServer.waitFor(() -> rows(lv, id).size() >= n));
	}

	@Test
	public void favouriteRowShowsProductAndArtistAndOpensProduct() throws Exception {
		// Live request queues are counted before the screen opens; the later check allows at most
		// one new queue for all of its loading.
		int queues = MsgsTest.queues();
		FavorListActivity a = Robolectric.buildActivity(FavorListActivity.class).setup().get();
		ListView lv = list(a, R.id.list_view_article);
		waitRows(lv, R.id.favor_product_name, 2);
		assertTrue(MsgsTest.queues() - queues <= 1);
		View row = rows(lv, R.id.favor_product_name).get(0);
		assertTrue(text(row, R.id.favor_product_name).length() > 0);
		assertTrue(text(row, R.id.favor_artist_nick).length() > 0);
		// The click must start ProductActivity with an "id" extra equal to the refer_id of the
		// first favour the server lists for refer_type 1.
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		String favors = TestServer.post("user/favor/list", "refer_type=1&access_token=" + token, "favors");
		assertEquals(new JSONArray(favors).getJSONObject(0).getInt("refer_id"), next.getIntExtra("id", 0));
	}

	@Test
	public void removingAFavouriteRemovesItAtTheServerAndTheRowGoes() {
		FavorListActivity a = Robolectric.buildActivity(FavorListActivity.class).setup().get();
		ListView lv = list(a, R.id.list_view_article);
		waitRows(lv, R.id.favor_product_name, 2);
		List<View> rows = rows(lv, R.id.favor_product_name);
		// The last row is removed so the first row stays to prove that the other favourites are
		// still at the server; this needs at least the two rows waited for.
		View row = rows.get(rows.size() - 1);
		String name = text(row, R.id.favor_product_name);
		row.findViewById(R.id.favor_remove).performClick();
		// The removed row stays in the list with its content set to GONE; the row view was
		// captured before the click so it can be polled.
		assertTrue(TestServer.waitFor(() -> row.findViewById(R.id.favor_content).getVisibility() == View.GONE));
		String left = TestServer.post("user/favor/list", "refer_type=1&access_token=" + token, "favors");
		assertTrue(left.contains(text(rows.get(0), R.id.favor_product_name)) && !left.contains(name));
	}

	/** Artist rows the followed list holds (without the pull-to-refresh header and footer). */
	private static int followRows(ListView lv) {
		// The adapter count includes the pull-to-refresh header and footer, so both are
		// subtracted, and 0 is returned before any adapter is set. With 10 artists, one header and
		// one footer, getCount is 12 and 12 - 1 - 1 gives 10.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void followedRowOpensArtistPage() {
		MyFollowedActivity a = Robolectric.buildActivity(MyFollowedActivity.class).setup().get();
		ListView lv = list(a, R.id.list_dresser);
		waitRows(lv, R.id.name_dresser, 1);
		View row = rows(lv, R.id.name_dresser).get(0);
		assertTrue(text(row, R.id.name_dresser).length() > 0);
		// getPositionForView counts the header, so the item listener receives the position the
		// list itself would pass.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DresserActivity.class.getName(), next.getComponent().getClassName());
		// The seed user follows artists 1, 4 and 7; the paging test restores exactly these ids.
		assertTrue(Arrays.asList("1", "4", "7").contains(next.getStringExtra("id")));
	}

	/** The user reaches the last row and stops scrolling (the last visible position is then the footer's, rows + 1). */
	private static void reachEnd(ListView lv) {
		int rows = followRows(lv);
		AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
		// With 10 rows this reports first visible 7, 5 visible, total 12, so the last visible
		// position is 7 + 5 - 1 = 11, the footer's; the IDLE state change that follows is what
		// lets the screen decide to load the next page.
		l.onScroll(lv, rows - 3, 5, rows + 2);
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Advancing the main looper by 250 ms runs delayed posts, and settle then gives the page
		// request time to be answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		TestServer.settle(500);
	}

	@Test
	public void followedPullUpAppendsNextPageAndAnEmptyPageKeepsRows() {
		// The seed user's follow list is edited in place: 12 artists give a full first page of 10
		// and a second page of 2.
		List<Integer> follows = TestServer.get().follows("13800000000");
		follows.clear();
		for (int i = 1; i <= 12; i++)
			follows.add(i);
		try {
			MyFollowedActivity a = Robolectric.buildActivity(MyFollowedActivity.class).setup().get();
			ListView lv = list(a, R.id.list_dresser);
			assertTrue(TestServer.waitFor(() -> followRows(lv) == 10));
			// a next page that failed is asked for again
			TestServer.unreachable();
			reachEnd(lv);
			TestServer.get();
			// page 2 holds 2 artists, page 3 none
			for (int n : new int[] { 12, 12 }) {
				reachEnd(lv);
				assertEquals(n, followRows(lv));
				assertTrue(a.findViewById(R.id.layout_no_focus).getVisibility() != View.VISIBLE);
			}
			// The header and footer make the ListView wrap its adapter, so the artist adapter is
			// unwrapped before its rows are checked.
			assertBadgeOnlyForVerified(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter());
		} finally {
			TestServer.get();
			follows.clear();
			follows.addAll(Arrays.asList(1, 4, 7));
		}
	}

	private static DresserListActivity dresserList() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DresserListActivity.class);
		// The nearby list is started with its location as string extras "lat" and "lon".
		return Robolectric.buildActivity(DresserListActivity.class, i.putExtra("lat", "31.28").putExtra("lon", "121.45")).setup().get();
	}

	@Test
	public void nearbyDressersShowTheBadgeOnlyForVerifiedOnes() {
		DresserListActivity a = dresserList();
		CategoryTest.waitRows(a, R.id.list_view_dresser, 10);
		assertBadgeOnlyForVerified(CategoryTest.adapter(a, R.id.list_view_dresser));
	}

	@Test
	public void listsCountOnlyTheEntriesRead() {
		try {
			// the second artist and the second envelope lack fields
			TestServer.answerAll("{\"result\":1,\"artists\":[{\"artist_id\":1,\"nick\":\"林晓雨\",\"icon\":\"\","
					+ "\"gender\":{\"value\":\"女性\"},\"authentication\":{\"is_auth\":1},\"distance\":{\"text\":\"1km\"},"
					+ "\"order_count\":3,\"star\":4},{\"nick\":\"陈思琪\"}],\"red_envelopes\":[{\"envelope_id\":1,"
					+ "\"envelope_type\":1,\"envelope_valid_from\":\"2015-05-01 00:00:00\",\"envelope_valid_to\":\"2015-06-01 00:00:00\","
					+ "\"price\":5,\"state\":{\"value\":1,\"text\":\"可使用\"}},{\"price\":5}]}");
			DresserListActivity d = dresserList();
			MyRedEnvelopeActivity r = Robolectric.buildActivity(MyRedEnvelopeActivity.class).setup().get();
			// No condition can be polled for a count that must stay at 1, so the test settles for
			// a fixed time instead.
			TestServer.settle(500);
			assertEquals(1, CategoryTest.adapter(d, R.id.list_view_dresser).getCount());
			assertEquals(1, rows(list(r, R.id.list_red), R.id.status).size());
		} finally {
			TestServer.get();
		}
	}

	/** Pulls the list down as a user does (refreshing, then the listener); true once the refresh has ended. */
	private static boolean refreshEnds(Activity a, int id) throws Exception {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		// setRefreshing(false) puts the view into its refreshing state without the scroll
		// animation, as a user's pull would.
		v.setRefreshing(false);
		// The refresh listener is a private field of PullToRefreshBase, read by reflection; when a
		// screen set none, CategoryTest.pull drives the pull instead.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		if (f.get(v) != null)
			((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
		else
			CategoryTest.pull(a, id, false);
		// The screen must leave the refreshing state itself after the failed or refused answer;
		// otherwise the wait times out and this returns false.
		return TestServer.waitFor(() -> !v.isRefreshing());
	}

	@Test
	public void refreshesEndWhenTheRequestFailsOrIsRefused() throws Exception {
		try {
			TestServer.unreachable();
			FavorListActivity f = Robolectric.buildActivity(FavorListActivity.class).setup().get();
			DoItYourselfActivity diy = Robolectric.buildActivity(DoItYourselfActivity.class).setup().get();
			MyFollowedActivity m = Robolectric.buildActivity(MyFollowedActivity.class).setup().get();
			MyRedEnvelopeActivity r = Robolectric.buildActivity(MyRedEnvelopeActivity.class).setup().get();
			DresserListActivity d = dresserList();
			// The first loads of the favourite and nearby screens fail too; waiting for their
			// progress bars to hide makes sure those attempts are over before the pulls start.
			assertTrue(TestServer.waitFor(() -> f.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE
					&& d.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE));
			assertTrue(refreshEnds(f, R.id.list_view_article));
			assertTrue(refreshEnds(diy, R.id.list_view_article));
			assertTrue(refreshEnds(m, R.id.list_dresser));
			assertTrue(refreshEnds(r, R.id.list_red));
			assertTrue(refreshEnds(d, R.id.list_view_dresser));
			assertEquals("网络问题", ShadowToast.getTextOfLatestToast());
			// Second round: the server answers with result 0 and a message, and the refresh must
			// still end on the three screens checked.
			TestServer.answerAll("{\"result\":0,\"message\":\"请重新登录\"}");
			assertTrue(refreshEnds(f, R.id.list_view_article));
			assertTrue(refreshEnds(diy, R.id.list_view_article));
			assertTrue(refreshEnds(d, R.id.list_view_dresser));
		} finally {
			TestServer.get();
		}
	}

	@Test
	public void searchShowsOnlyTheLastKeywordsResultsAndEmptyingClearsThem() {
		FreeSearchActivity a = Robolectric.buildActivity(FreeSearchActivity.class).setup().get();
		EditText input = (EditText) a.findViewById(R.id.actionbar_input_edit_text);
		ListView lv = (ListView) a.findViewById(R.id.list_container);
		// "婚" finds 3 entries, "婚庆" one of them; both are asked before either answers
		input.setText("婚");
		input.setText("婚庆");
		assertTrue(TestServer.waitFor(() -> lv.getCount() > 0));
		TestServer.settle(500);
		assertEquals(1, lv.getCount());
		input.setText("");
		// Emptying the field must clear the list at once, with no wait for the server.
		assertEquals(0, lv.getCount());
	}

	/** Artists without is_auth in the seed. */
	private static final List<String> UNVERIFIED = Arrays.asList("王美玲", "赵可欣", "吴佳怡", "何小曼");

	/** Shows every artist in one recycled row: the 认证 badge only for verified ones. */
	public static void assertBadgeOnlyForVerified(Adapter ad) {
		// One row view is passed back as convertView for every position, so a verified artist
		// followed by an unverified one checks that recycling also clears the badge background;
		// the artist's name is the assertion message.
		View row = null;
		for (int i = 0; i < ad.getCount(); i++) {
			row = ad.getView(i, row, null);
			String name = text(row, R.id.name_dresser);
			assertEquals(name, !UNVERIFIED.contains(name), row.findViewById(R.id.identity_dresser).getBackground() != null);
		}
	}

	@Test
	public void pagedListsReloadFromTheFirstPageOnResume() throws Exception {
		// The controller is kept so the same activity can be paused and resumed after a further
		// page is loaded.
		ActivityController<FavorListActivity> favours = Robolectric.buildActivity(FavorListActivity.class).setup();
		ListView lv = list(favours.get(), R.id.list_view_article);
		waitRows(lv, R.id.favor_product_name, 2);
		int n = rows(lv, R.id.favor_product_name).size();
		CategoryTest.pull(favours.get(), R.id.list_view_article, true);
		TestServer.settle(300);
		// After resume the list reloads from its first page, so the row count returns to n instead
		// of growing by the page pulled in before.
		favours.pause().resume();
		TestServer.settle(500);
		assertEquals(n, rows(lv, R.id.favor_product_name).size());

		ActivityController<DoItYourselfActivity> diy = Robolectric.buildActivity(DoItYourselfActivity.class).setup();
		CategoryTest.waitRows(diy.get(), R.id.list_view_article, 6);
		CategoryTest.pull(diy.get(), R.id.list_view_article, true);
		TestServer.settle(300);
		diy.pause().resume();
		TestServer.settle(500);
		// Six is the count the first do-it-yourself page fills, so any appended page would raise
		// it.
		assertEquals(6, CategoryTest.adapter(diy.get(), R.id.list_view_article).getCount());
	}

	@Test
	public void redEnvelopesShowUsableOnesInRedAndFavorableOpensItsPage() {
		MyRedEnvelopeActivity a = Robolectric.buildActivity(MyRedEnvelopeActivity.class).setup().get();
		ListView lv = list(a, R.id.list_red);
		waitRows(lv, R.id.status, 3);
		for (View row : rows(lv, R.id.status)) {
			boolean usable = text(row, R.id.status).equals("可使用");
			// The status text is ARGB 0xffe8380d when it reads 可使用 and 0xffacacac for every other
			// state.
			assertEquals(usable ? 0xffe8380d : 0xffacacac, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
		}
		a.findViewById(R.id.favorable_entry).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").startsWith("http"));
	}

	private static FeedbackActivity feedback(String content) {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// The contact field is filled from the logged-in seed user before anything is typed.
		assertEquals("13800000000", ((EditText) a.findViewById(R.id.contact_edit)).getText().toString());
		((EditText) a.findViewById(R.id.content_edit)).setText(content);
		a.findViewById(R.id.upload_text).performClick();
		return a;
	}

	@Test
	public void feedbackIsSentAndStoredThenGoesBack() {
		FeedbackActivity a = feedback("预约时间希望能更灵活");
		assertTrue(TestServer.waitFor(() -> a.isFinishing()));
		assertEquals("预约时间希望能更灵活", TestServer.get().lastFeedback());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackWithAnEmptyFieldIsRefused() {
		// The last stored feedback is taken first so the test can show that the empty form never
		// reached the server.
		String before = TestServer.get().lastFeedback();
		FeedbackActivity a = feedback("");
		TestServer.settle(300);
		assertEquals("请输入题目和反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, TestServer.get().lastFeedback());
		assertTrue(!a.isFinishing());
	}
}
