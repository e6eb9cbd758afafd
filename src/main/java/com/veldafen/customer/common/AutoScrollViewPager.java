/*
 * ViewPager that advances itself. startAutoScroll posts scrollTask, which moves one page forward,
 * wraps after the last page, and reposts itself every interval milliseconds until the view is
 * detached. Each page selection also updates the attached PageSelecterView.
 */
package com.veldafen.customer.common;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.veldafen.customer.component.PageSelecterView;

/**
 * 按间隔自动翻页的ViewPager，翻页时更新指示点
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 3000;
	private PageSelecterView pageSelecterView;
	private Handler handler = new Handler();

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1)
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			// Reposted even with one page or none, so scrolling starts once more pages appear; a
			// changed interval applies from the next post.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		init();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Calling setOnPageChangeListener again from outside replaces this listener and stops the
		// dot updates.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (pageSelecterView != null)
					pageSelecterView.dotsChange(position);
			}
		});
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setPageViewSelecter(PageSelecterView pageSelecterView) {
		this.pageSelecterView = pageSelecterView;
	}

	public void startAutoScroll() {
		// Removing any pending task first keeps repeated starts from stacking up.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
