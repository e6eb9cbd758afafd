/*
 * Hosts MyOrderFragment below the title bar and hands the fragment the title TextView through its
 * constructor, so the fragment can rewrite the title. Fragment interaction callbacks are accepted
 * and ignored.
 */
package com.veldafen.customer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.fragment.MyOrderFragment;

/**
 * 我的订单：承载MyOrderFragment，标题栏的文字由它更新为"全部订单(n)"。
 */
public class MyOrderActivity extends FragmentActivity implements MyOrderFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title view is looked up after setContentView, so it must exist in activity_my_order.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_my_order, new MyOrderFragment((TextView) findViewById(R.id.title_my_order))).commit();
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}
}
