/*
 * Hosts one ProductFragment, sorted by review, in recommend_frame and passes it the LatLonPoint
 * from the "point" extra; the back button just finishes.
 */
package com.veldafen.customer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.veldafen.customer.R;
import com.veldafen.customer.fragment.slov.ProductFragment;

/**
 * 推荐商品列表：extra "point"处的推荐商品，按评分排序
 */
public class RecommendActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		getActionBar().hide();
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This is null when the caller sent no "point", and it is passed on unchanged.
		LatLonPoint point = getIntent().getParcelableExtra("point");
		if (savedInstanceState == null)// 重建时系统已恢复原来的Fragment
			getSupportFragmentManager().beginTransaction()
				.add(R.id.recommend_frame, new ProductFragment(ArtistsListActivity.SortType.SORT_BY_REVIEW, point)).commit();
	}
}
