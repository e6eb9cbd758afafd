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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.browse.CategoryTest;
import com.veldafen.customer.activity.CustomWebViewActivity;
import com.veldafen.customer.activity.DoItYourselfActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.activity.FavorListActivity;
import com.veldafen.customer.activity.FeedbackActivity;
import com.veldafen.customer.activity.MyFollowedActivity;
import com.veldafen.customer.activity.MyRedEnvelopeActivity;
import com.veldafen.customer.activity.ProductActivity;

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

	private String token;

	@Before
	public void logIn() {
		TestServer.get();
		token = TestServer.loginSeedUser(RuntimeEnvironment.getApplication());
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows on screen: list children holding a view with this id. */
	private static List<View> rows(ListView lv, int id) {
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
		assertTrue(TestServer.waitFor(() -> rows(lv, id).size() >= n));
	}

	@Test
	public void favouriteRowShowsProductAndArtistAndOpensProduct() throws Exception {
		FavorListActivity a = Robolectric.buildActivity(FavorListActivity.class).setup().get();
		ListView lv = list(a, R.id.list_view_article);
		waitRows(lv, R.id.favor_product_name, 2);
		View row = rows(lv, R.id.favor_product_name).get(0);
		assertTrue(text(row, R.id.favor_product_name).length() > 0);
		assertTrue(text(row, R.id.favor_artist_nick).length() > 0);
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
		View row = rows.get(rows.size() - 1);
		String name = text(row, R.id.favor_product_name);
		row.findViewById(R.id.favor_remove).performClick();
		assertTrue(TestServer.waitFor(() -> row.findViewById(R.id.favor_content).getVisibility() == View.GONE));
		String left = TestServer.post("user/favor/list", "refer_type=1&access_token=" + token, "favors");
		assertTrue(left.contains(text(rows.get(0), R.id.favor_product_name)) && !left.contains(name));
	}

	/** Artist rows the followed list holds (without the pull-to-refresh header and footer). */
	private static int followRows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void followedRowOpensArtistPage() {
		MyFollowedActivity a = Robolectric.buildActivity(MyFollowedActivity.class).setup().get();
		ListView lv = list(a, R.id.list_dresser);
		waitRows(lv, R.id.name_dresser, 1);
		View row = rows(lv, R.id.name_dresser).get(0);
		assertTrue(text(row, R.id.name_dresser).length() > 0);
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DresserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Arrays.asList("1", "4", "7").contains(next.getStringExtra("id")));
	}

	@Test
	public void followedPullUpAppendsNextPageAndAnEmptyPageKeepsRows() {
		List<Integer> follows = TestServer.get().follows("13800000000");
		follows.clear();
		for (int i = 1; i <= 12; i++)
			follows.add(i);
		try {
			MyFollowedActivity a = Robolectric.buildActivity(MyFollowedActivity.class).setup().get();
			ListView lv = list(a, R.id.list_dresser);
			assertTrue(TestServer.waitFor(() -> followRows(lv) == 10));
			// page 2 holds 2 artists, page 3 none
			for (int n : new int[] { 12, 12 }) {
				// the user reaches the last row and stops scrolling
				// (the last visible position is then the footer's, rows + 1)
				int rows = followRows(lv);
				AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
				l.onScroll(lv, rows - 3, 5, rows + 2);
				l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
				TestServer.settle(500);
				assertEquals(n, followRows(lv));
				assertTrue(a.findViewById(R.id.layout_no_focus).getVisibility() != View.VISIBLE);
			}
			assertBadgeOnlyForVerified(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter());
		} finally {
			follows.clear();
			follows.addAll(Arrays.asList(1, 4, 7));
		}
	}

	/** Artists without is_auth in the seed. */
	private static final List<String> UNVERIFIED = Arrays.asList("王美玲", "赵可欣", "吴佳怡", "何小曼");

	/** Shows every artist in one recycled row: the 认证 badge only for verified ones. */
	public static void assertBadgeOnlyForVerified(Adapter ad) {
		View row = null;
		for (int i = 0; i < ad.getCount(); i++) {
			row = ad.getView(i, row, null);
			String name = text(row, R.id.name_dresser);
			assertEquals(name, !UNVERIFIED.contains(name), row.findViewById(R.id.identity_dresser).getBackground() != null);
		}
	}

	@Test
	public void pagedListsReloadFromTheFirstPageOnResume() throws Exception {
		ActivityController<FavorListActivity> favours = Robolectric.buildActivity(FavorListActivity.class).setup();
		ListView lv = list(favours.get(), R.id.list_view_article);
		waitRows(lv, R.id.favor_product_name, 2);
		int n = rows(lv, R.id.favor_product_name).size();
		CategoryTest.pull(favours.get(), R.id.list_view_article, true);
		TestServer.settle(300);
		favours.pause().resume();
		TestServer.settle(500);
		assertEquals(n, rows(lv, R.id.favor_product_name).size());

		ActivityController<DoItYourselfActivity> diy = Robolectric.buildActivity(DoItYourselfActivity.class).setup();
		CategoryTest.waitRows(diy.get(), R.id.list_view_article, 6);
		CategoryTest.pull(diy.get(), R.id.list_view_article, true);
		TestServer.settle(300);
		diy.pause().resume();
		TestServer.settle(500);
		assertEquals(6, CategoryTest.adapter(diy.get(), R.id.list_view_article).getCount());
	}

	@Test
	public void redEnvelopesShowUsableOnesInRedAndFavorableOpensItsPage() {
		MyRedEnvelopeActivity a = Robolectric.buildActivity(MyRedEnvelopeActivity.class).setup().get();
		ListView lv = list(a, R.id.list_red);
		waitRows(lv, R.id.status, 3);
		for (View row : rows(lv, R.id.status)) {
			boolean usable = text(row, R.id.status).equals("可使用");
			assertEquals(usable ? 0xffe8380d : 0xffacacac, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
		}
		a.findViewById(R.id.favorable_entry).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").startsWith("http"));
	}

	private static FeedbackActivity feedback(String content) {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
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
		String before = TestServer.get().lastFeedback();
		FeedbackActivity a = feedback("");
		TestServer.settle(300);
		assertEquals("请输入题目和反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, TestServer.get().lastFeedback());
		assertTrue(!a.isFinishing());
	}
}
