/*
 * Full-screen pager over the samples passed as "list", opened at index "id". The inner adapter
 * builds each page on demand from dialog_samples, loads the big image through the activity's
 * BitmapUtils, and removes the page when the pager drops it.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.veldafen.customer.R;
import com.veldafen.customer.common.SampleListParcelable;

import java.util.ArrayList;

/**
 * 作品大图：从"id"位置起翻看"list"中的作品，每页是大图、分类和备注
 */
public class SamplesActivity extends Activity {

	private ArrayList<SampleListParcelable> list;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_pics);
		bitmapUtils = new BitmapUtils(this);
		// Both extras must be present; a missing list leaves it null and getCount then fails.
		list = getIntent().getExtras().getParcelableArrayList("list");
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_samples);
		viewPager.setAdapter(new SamplesPagerAdapter());
		// This is called after setAdapter so the pager has pages to jump to. A missing "id" opens
		// the first sample, and an index past the end is clamped to the last page.
		viewPager.setCurrentItem(getIntent().getExtras().getInt("id"));
	}

	public void backOnClick(View view) {
		onBackPressed();
	}

	class SamplesPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, the one returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching and then added explicitly, because the pager expects
			// instantiateItem to add the view to the container itself.
			View v = LayoutInflater.from(SamplesActivity.this).inflate(R.layout.dialog_samples, container, false);
			SampleListParcelable sample = list.get(position);
			bitmapUtils.display((ImageView) v.findViewById(R.id.sample_dialog), sample.getBigUrl());
			((TextView) v.findViewById(R.id.category_sample)).setText("#" + sample.getCategoryName() + "  ");
			((TextView) v.findViewById(R.id.remark)).setText(sample.getRemark());
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
