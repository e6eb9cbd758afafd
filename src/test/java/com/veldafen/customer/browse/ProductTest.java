/*
 * Checks product-related screens under Robolectric: the product dialog with its login-gated order
 * button, the picture pager in that dialog, the home screen's article ticker thread and the
 * article list. Dialogs are found through ShadowDialog.getLatestDialog, which reports only the
 * most recent one. dialogWith therefore remembers the previous dialog and waits for a different
 * one. It swaps in one canned product answer and restores the normal answers in finally.
 */
package com.veldafen.customer.browse;

import static com.veldafen.customer.browse.CategoryTest.waitRows;
import static com.veldafen.customer.msgs.MsgsTest.queues;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.DoItYourselfActivity;
import com.veldafen.customer.activity.LogActivity;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.activity.OrderActivity;
import com.veldafen.customer.activity.ProductActivity;
import com.veldafen.customer.dialog.ProductDialog;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	@Before
	public void server() {
		TestServer.get();
	}

	@Test
	public void orderLogsInWhenLoggedOutThenTheSameDialogOrders() {
		// product 17's page shows its dialog
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("id", 17);
		// Opens the page for product 17. Its dialog appears only after the product answer arrives,
		// so the test waits for it.
		final Activity a = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ProductDialog;
			}
		}));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("居家快速妆", ((TextView) d.findViewById(R.id.name_product)).getText().toString());
		assertEquals("68", ((TextView) d.findViewById(R.id.price_product)).getText().toString());
		// While logged out, ordering must start the login screen with the login extra set to 1,
		// not the order screen.
		d.findViewById(R.id.btn_order_product).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LogActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("login", 0));

		// logged in from there, back to the same dialog
		TestServer.loginSeedUser(RuntimeEnvironment.getApplication());
		// After loginSeedUser, the same dialog object must start the order screen and pass the
		// product id and price as strings.
		d.findViewById(R.id.btn_order_product).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("17", next.getStringExtra("id_product"));
		assertEquals("68", next.getStringExtra("price"));
	}

	/**
	 * Product 17's answer with the pictures list left as a %s slot for dialogWith to fill; an
	 * empty string gives an empty pics array.
	 */
	private static final String PRODUCT = "{\"result\":1,\"product_id\":17,\"product_name\":\"居家快速妆\",\"price\":68,\"free_experience\":{\"value\":1},"
			+ "\"remark\":{\"text\":\"\"},\"brands\":\"\",\"artist\":{\"artist_id\":4,\"nick\":\"\"},\"pics\":[%s]}";

	/** The dialog of a product with these pictures. */
	private static Dialog dialogWith(String pics) {
		// Saved so that the wait below ends only when a dialog other than the previous latest one
		// appears.
		final Dialog before = ShadowDialog.getLatestDialog();
		TestServer.answerAll(String.format(PRODUCT, pics));
		try {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("id", 17);
			// The controller is not kept; the dialog is read back through ShadowDialog.
			Robolectric.buildActivity(ProductActivity.class, i).setup();
			assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before));
			return ShadowDialog.getLatestDialog();
		} finally {
			TestServer.get();
		}
	}

	private static void lay(View v) {
		// Measures and lays out at exactly 480 by 800 pixels, so the pager populates and positions
		// its pages as it would on screen.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	@Test
	public void productDialogOpensWithoutPicturesAndKeepsOnlyTheShownPages() {
		// With no pictures the pager has no child pages. With three pictures, moving to page 2 and
		// back to 0 must leave only pages 0 and 1 attached. At width 480 their left edges, 0 and
		// 480, sum to 480, and their widths sum to 960.
		assertEquals(0, ((ViewPager) dialogWith("").findViewById(R.id.mViewPager)).getChildCount());
		ViewPager pager = (ViewPager) dialogWith("{\"url\":\"a\"},{\"url\":\"b\"},{\"url\":\"c\"}").findViewById(R.id.mViewPager);
		lay(pager);
		pager.setCurrentItem(2, false);
		lay(pager);
		pager.setCurrentItem(0, false);
		lay(pager);
		// pages 0 and 1, side by side
		assertEquals(2, pager.getChildCount());
		assertEquals(480, pager.getChildAt(0).getLeft() + pager.getChildAt(1).getLeft());
		assertEquals(960, pager.getChildAt(0).getWidth() + pager.getChildAt(1).getWidth());
	}

	@Test
	public void articleTickerStopsWhenHomeCloses() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final Thread[] ticker = new Thread[1];
		// The ticker thread is found among all live threads by the ending of its class name; that
		// match is the only handle the test has on it.
		assertTrue(TestServer.waitFor(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getName().endsWith("AutoTextView$AutoPlayThread"))
					ticker[0] = t;
			return ticker[0] != null;
		}));
		// Destroying the home activity must end the thread. join waits up to 3000 ms before
		// isAlive is checked.
		c.pause().stop().destroy();
		ticker[0].join(3000);
		assertFalse(ticker[0].isAlive());
	}

	@Test
	public void articleRowOpensItsPage() {
		// The count from MsgsTest.queues may grow by at most one while the article list loads its
		// 6 rows.
		int queues = queues();
		DoItYourselfActivity a = Robolectric.buildActivity(DoItYourselfActivity.class).setup().get();
		waitRows(a, R.id.list_view_article, 6);
		assertTrue(queues() - queues <= 1);
		((PullToRefreshListView) a.findViewById(R.id.list_view_article)).getRefreshableView().performItemClick(null, 1, 0);
		// Clicking position 1 must open article 6 at the test server's port, with the action bar
		// requested.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("http://127.0.0.1:" + TestServer.get().port() + "/article/6", next.getStringExtra("url"));
		assertEquals(6, next.getIntExtra("articleId", 0));
		assertTrue(next.getBooleanExtra("actionbar", false));
	}
}
