package com.veldafen.customer.browse;

import static com.veldafen.customer.browse.CategoryTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldafen.customer.R;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.DoItYourselfActivity;
import com.veldafen.customer.activity.LogActivity;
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
		final Activity a = Robolectric.buildActivity(ProductActivity.class, i).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ProductDialog;
			}
		}));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("居家快速妆", ((TextView) d.findViewById(R.id.name_product)).getText().toString());
		assertEquals("68", ((TextView) d.findViewById(R.id.price_product)).getText().toString());
		d.findViewById(R.id.btn_order_product).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LogActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("login", 0));

		// logged in from there, back to the same dialog
		TestServer.loginSeedUser(RuntimeEnvironment.getApplication());
		d.findViewById(R.id.btn_order_product).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("17", next.getStringExtra("id_product"));
		assertEquals("68", next.getStringExtra("price"));
	}

	@Test
	public void articleRowOpensItsPage() {
		DoItYourselfActivity a = Robolectric.buildActivity(DoItYourselfActivity.class).setup().get();
		waitRows(a, R.id.list_view_article, 6);
		((PullToRefreshListView) a.findViewById(R.id.list_view_article)).getRefreshableView().performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("http://127.0.0.1:" + TestServer.get().port() + "/article/6", next.getStringExtra("url"));
		assertEquals(6, next.getIntExtra("articleId", 0));
		assertTrue(next.getBooleanExtra("actionbar", false));
	}
}
