package com.veldafen.customer.browse;

import static com.veldafen.customer.browse.CategoryTest.pull;
import static com.veldafen.customer.browse.CategoryTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.CommentPicsActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.activity.MoreSamplesActivity;
import com.veldafen.customer.activity.SamplesActivity;
import com.veldafen.customer.msg.MsgTool;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArtistPageTest {

	@Before
	public void server() {
		TestServer.get();
	}

	static Intent artist(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), DresserActivity.class).putExtra("id", id);
	}

	static void waitCount(final Activity a, final int id, final int n) {
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
				return v.getAdapter() != null && v.getAdapter().getCount() == n;
			}
		}));
	}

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
		assertEquals(1, next.getIntExtra("id", 0));
		MoreSamplesActivity m = Robolectric.buildActivity(MoreSamplesActivity.class, next).setup().get();
		waitRows(m, R.id.grid_more_samples, 10);
		pull(m, R.id.grid_more_samples, true);
		waitRows(m, R.id.grid_more_samples, 12);
		((PullToRefreshGridView) m.findViewById(R.id.grid_more_samples)).getRefreshableView().performItemClick(null, 11, 11);
		next = shadowOf(m).getNextStartedActivity();
		assertEquals(SamplesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("id", 0));
		assertEquals(12, next.getParcelableArrayListExtra("list").size());
	}

	@Test
	public void commentThumbnailOpensPicturesAtIt() {
		// not made visible: rows are bound only in the order asked for below
		Activity a = Robolectric.buildActivity(DresserActivity.class, artist("1")).create().start().resume().get();
		waitCount(a, R.id.list_comments, 4);
		ListView list = (ListView) a.findViewById(R.id.list_comments);
		View second = list.getAdapter().getView(1, null, list), first = list.getAdapter().getView(0, null, list);
		assertEquals(0, ((AdapterView<?>) second.findViewById(R.id.grid_comment)).getAdapter().getCount());
		AdapterView<?> thumbs = (AdapterView<?>) first.findViewById(R.id.grid_comment);
		assertEquals(2, thumbs.getAdapter().getCount());
		thumbs.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(2, next.getStringArrayListExtra("list").size());
		Activity pics = Robolectric.buildActivity(CommentPicsActivity.class, next).setup().get();
		assertEquals(1, ((ViewPager) pics.findViewById(R.id.viewpager_samples)).getCurrentItem());
	}
}
