/*
 * Full-screen, swipeable viewer for a list of comment images. onCreate reads the image addresses
 * ("list") and the start index ("id") from the intent extras, measures the screen, and attaches
 * the pager adapter before jumping to that index. The adapter builds a page for each position on
 * demand and records it in views, so destroyItem can remove the same view later.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.veldafen.customer.R;

import java.util.ArrayList;

public class CommentPicsActivity extends Activity {

	private ArrayList<String> list;
	private BitmapUtils bitmapUtils;
	private View[] views;
	private ViewPager viewPager;
	private int id;
	private DisplayMetrics dm;
	private int width, height;
	private ImageView imageView;
	private TextView pageText;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_pics);

		bitmapUtils = new BitmapUtils(this);
		Intent intent = getIntent();
		// getExtras() and the "list" extra are both used without a null check, so the caller must
		// supply them.
		list = intent.getExtras().getStringArrayList("list");
		id = intent.getExtras().getInt("id");
		// The array has one slot per image and is indexed by pager position.
		views = new View[list.size()];
		dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is stored once; every page's image is later sized to these full-screen
		// pixels.
		width = dm.widthPixels;
		height = dm.heightPixels;
		setupView();
		// This runs after the adapter is set, so the pager can move to the requested page; for
		// example, id 2 opens on the third image.
		viewPager.setCurrentItem(id);
	}

	private void setupView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_samples);
		CommentPicsAdapter commentPicsAdapter = new CommentPicsAdapter();
		viewPager.setAdapter(commentPicsAdapter);
	}

	public void backOnClick(View view) {
		onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comment_pics, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local id hides the field that holds the start index.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public class CommentPicsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity check is enough to
			// match a view to its page.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is looked up by position in views rather than taken from the object
			// argument.
			container.removeView(views[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(CommentPicsActivity.this).inflate(
					R.layout.layout_comment_pics, null);
			// imageView and pageText are overwritten for every page built, so after this runs they
			// refer to the most recently built page.
			imageView = (ImageView) v.findViewById(R.id.sample_dialog);
			pageText = (TextView) v.findViewById(R.id.text_page);
			// Numbering is 1-based: position 0 of 3 images shows "<1/3>".
			pageText.setText("<" + (position + 1) + "/" + list.size() + ">");

			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = width;
			params.height = height;
			imageView.setLayoutParams(params);

			// BitmapUtils loads list.get(position) into the view.
			bitmapUtils.display(imageView, list.get(position));
			// Storing the view by position lets destroyItem remove this exact view when the pager
			// drops the page.
			views[position] = v;
			container.addView(views[position]);
			return v;
		}

	}
}
