/*
 * Tests the artist page DresserActivity, its sample and comment-picture viewers, the artist list
 * fragment in a bare host, and the home recommendations, all against the stub server. Helpers
 * artist, waitCount, texts and artistList are package-visible for other tests, while pull,
 * waitRows, adapter and lastFix come from CategoryTest. Tests that change the server's answers
 * with answerAll or unreachable call TestServer.get() in finally, which the tests rely on to give
 * the following steps and tests the normal answers back.
 */
package com.veldafen.customer.browse;

import static com.veldafen.customer.browse.CategoryTest.pull;
import static com.veldafen.customer.browse.CategoryTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.CommentPicsActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.activity.MoreSamplesActivity;
import com.veldafen.customer.activity.SamplesActivity;
import com.veldafen.customer.fragment.DresserListFragment;
import com.veldafen.customer.fragment.RecommendFragment;
import com.veldafen.customer.fragment.slov.HomeFragment;
import com.veldafen.customer.lists.ListsTest;
import com.veldafen.customer.msg.MsgTool;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArtistPageTest {

	@Before
	public void server() {
		TestServer.get();
	}

	static Intent artist(String id) {
		// The artist id travels as the string extra "id". MoreSamplesActivity later receives it as
		// an int.
		return new Intent(RuntimeEnvironment.getApplication(), DresserActivity.class).putExtra("id", id);
	}

	/**
	 * Passes only when an adapter is set and its count equals n exactly; a count that overshoots
	 * never matches, so the wait times out.
	 */
	static void waitCount(final Activity a, final int id, final int n) {
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
				return v.getAdapter() != null && v.getAdapter().getCount() == n;
			}
		}));
	}

	/**
	 * Collects the text of every TextView depth-first, each followed by "|". For example, a group
	 * holding TextViews "a" and "b" gives "a|b|". A TextView's own children are not searched.
	 */
	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	@Test
	public void artistPageShowsHeaderSamplesCommentsAndChats() {
		final DresserActivity a = Robolectric.buildActivity(DresserActivity.class, artist("1")).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) a.findViewById(R.id.dresser_nick)).getText().toString().equals("林晓雨");
			}
		}));
		assertEquals("服务:126次", ((TextView) a.findViewById(R.id.dresser_orders)).getText().toString());
		waitCount(a, R.id.view_samples, 10);
		waitCount(a, R.id.list_comments, 4);
		// MsgTool must exist before the chat button is clicked. The fake RongIM then records the
		// private-chat request with the artist id and nick.
		MsgTool.createInstance(a);
		a.findViewById(R.id.dresser_chat).performClick();
		assertTrue(RongIM.getInstance().requests.contains("startPrivateChat|1|林晓雨"));
	}

	@Test
	public void sampleOpensViewerAndMorePagesAllSamples() throws Exception {
		DresserActivity a = Robolectric.buildActivity(DresserActivity.class, artist("1")).setup().get();
		waitCount(a, R.id.view_samples, 10);
		((AdapterView<?>) a.findViewById(R.id.view_samples)).performItemClick(null, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SamplesActivity.class.getName(), next.getComponent().getClassName());
		SamplesActivity s = Robolectric.buildActivity(SamplesActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) s.findViewById(R.id.viewpager_samples);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(texts(pager).contains("#婚庆  |新娘主纱造型|"));

		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_more).getVisibility());
		a.findViewById(R.id.btn_more).performClick();
		next = shadowOf(a).getNextStartedActivity();
		// The more button passes the artist id as an int extra.
		assertEquals(1, next.getIntExtra("id", 0));
		MoreSamplesActivity m = Robolectric.buildActivity(MoreSamplesActivity.class, next).setup().get();
		waitRows(m, R.id.grid_more_samples, 10);
		// The first page holds 10 samples; pulling up loads the next 2, giving 12.
		pull(m, R.id.grid_more_samples, true);
		waitRows(m, R.id.grid_more_samples, 12);
		((PullToRefreshGridView) m.findViewById(R.id.grid_more_samples)).getRefreshableView().performItemClick(null, 11, 11);
		next = shadowOf(m).getNextStartedActivity();
		assertEquals(SamplesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("id", 0));
		// The clicked position is passed as the int id, together with every loaded sample, all 12.
		assertEquals(12, next.getParcelableArrayListExtra("list").size());
	}

	@Test
	public void commentThumbnailOpensPicturesAtIt() {
		// not made visible: rows are bound only in the order asked for below
		Activity a = Robolectric.buildActivity(DresserActivity.class, artist("1")).create().start().resume().get();
		waitCount(a, R.id.list_comments, 4);
		ListView list = (ListView) a.findViewById(R.id.list_comments);
		// Row 1 is bound before row 0, so leftover pictures from an earlier-bound row would show
		// up in the check that the second row has no thumbnails.
		View second = list.getAdapter().getView(1, null, list), first = list.getAdapter().getView(0, null, list);
		assertEquals(0, ((AdapterView<?>) second.findViewById(R.id.grid_comment)).getAdapter().getCount());
		AdapterView<?> thumbs = (AdapterView<?>) first.findViewById(R.id.grid_comment);
		assertEquals(2, thumbs.getAdapter().getCount());
		// Thumbnail 1 of the first comment must open the pictures viewer at page 1, with both
		// pictures.
		thumbs.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(2, next.getStringArrayListExtra("list").size());
		Activity pics = Robolectric.buildActivity(CommentPicsActivity.class, next).setup().get();
		assertEquals(1, ((ViewPager) pics.findViewById(R.id.viewpager_samples)).getCurrentItem());
	}

	@Test
	public void samplesAndCommentsListOnlyTheEntriesRead() {
		// the second sample lacks its remark, the second comment its content
		String pic = "{\"small_url\":\"\",\"big_url\":\"\"}";
		// Every request gets this answer, so only the first sample and the first comment, the
		// complete ones, may be listed.
		TestServer.answerAll("{\"result\":1,\"is_more\":0,\"galleries\":[{\"pic\":" + pic
				+ ",\"category_name\":\"婚庆\",\"remark\":\"r\"},{\"pic\":" + pic + ",\"category_name\":\"婚庆\"}],"
				+ "\"comments\":[{\"icon\":\"\",\"user_info\":{\"nick\":\"n\"},\"star\":5,\"content\":\"c\","
				+ "\"comment_date\":{\"value\":\"2015-05-01\"},\"pics\":[]},{\"icon\":\"\",\"user_info\":{\"nick\":\"m\"}}]}");
		try {
			Activity a = Robolectric.buildActivity(DresserActivity.class, artist("1")).setup().get();
			waitCount(a, R.id.view_samples, 1);
			waitCount(a, R.id.list_comments, 1);
		} finally {
			TestServer.get();
		}
	}

	@Test
	public void commentsThatFailToLoadStopSpinningAndShowNone() {
		// With the server unreachable, the comments block must still appear and its spinner must
		// be hidden as INVISIBLE.
		TestServer.unreachable();
		try {
			Activity a = Robolectric.buildActivity(DresserActivity.class, artist("1")).setup().get();
			final View comments = a.findViewById(R.id.dresser_comments);
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return comments.findViewById(R.id.layout_comments).getVisibility() == View.VISIBLE;
				}
			}));
			assertEquals(View.INVISIBLE, comments.findViewById(R.id.progress_bar).getVisibility());
		} finally {
			TestServer.get();
		}
	}

	/** A bare host for the artist list fragment, which no screen shows. */
	public static class ListHost extends FragmentActivity implements DresserListFragment.OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri) {
		}
	}

	/**
	 * Adds the list fragment to a bare host, with the coordinates given as string arguments.
	 */
	static FragmentActivity artistList() {
		FragmentActivity host = Robolectric.buildActivity(ListHost.class).setup().get();
		Fragment f = new DresserListFragment();
		Bundle b = new Bundle();
		b.putString("lat", "31.2815");
		b.putString("lon", "121.447");
		f.setArguments(b);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		return host;
	}

	@Test
	public void artistListCountsTheArtistsReadAndBadgesOnlyVerifiedOnes() {
		// the second artist lacks all but its name
		TestServer.answerAll("{\"result\":1,\"artists\":[{\"artist_id\":1,\"nick\":\"a\",\"icon\":\"\",\"gender\":{\"value\":\"女性\"},"
				+ "\"authentication\":{\"is_auth\":1},\"distance\":{\"text\":\"1km\"},\"order_count\":1,\"star\":4},{\"nick\":\"b\"}]}");
		try {
			waitRows(artistList(), R.id.list_view_dresser, 1);
		} finally {
			TestServer.get();
		}
		FragmentActivity a = artistList();
		waitRows(a, R.id.list_view_dresser, 10);
		ListsTest.assertBadgeOnlyForVerified(CategoryTest.adapter(a, R.id.list_view_dresser));
	}

	@Test
	public void artistListThatFailsToLoadStopsSpinningAndSaysSo() throws Exception {
		TestServer.unreachable();
		try {
			final FragmentActivity a = artistList();
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "网络问题".equals(ShadowToast.getTextOfLatestToast());
				}
			}));
			// After the failure toast the list's spinner must be GONE.
			assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
			final PullToRefreshBase<?> list = (PullToRefreshBase<?>) a.findViewById(R.id.list_view_dresser);
			// the user pulls to refresh
			list.setRefreshing(false);
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) f.get(list)).onRefresh(list);
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !list.isRefreshing();
				}
			}));
		} finally {
			TestServer.get();
		}
	}

	@Test
	public void homeRecommendationsOutliveRecreation() {
		// A last known location is set first so that the home screen can request recommendations.
		CategoryTest.lastFix(31.2815, 121.447);
		final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Callable<Boolean> four = new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup grid = (ViewGroup) c.get().findViewById(R.id.recommend_items);
				// Requires the grid to exist, be shown and hold exactly four items, before and
				// after recreation.
				return grid != null && grid.isShown() && grid.getChildCount() == 4;
			}
		};
		assertTrue(TestServer.waitFor(four));
		c.recreate();
		assertTrue(TestServer.waitFor(four));
		TestServer.settle(500);
		// After recreation and a settle, exactly one home fragment and one recommendation fragment
		// must be attached; restored fragments added again would give 2.
		int homes = 0, recommends = 0;
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			homes += f instanceof HomeFragment ? 1 : 0;
			recommends += f instanceof RecommendFragment ? 1 : 0;
		}
		assertEquals(1, homes);
		assertEquals(1, recommends);
	}
}
