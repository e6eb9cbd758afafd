// Stand-in for com.lee.wheel's TosGallery: a vertical list of the adapter's rows with one row
// selected; tapping a row, or a fling up (next row) or down (previous row), selects and is
// reported through OnEndFlingListener.
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class TosGallery extends LinearLayout {

	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	private OnEndFlingListener endFlingListener;
	private int selected;
	private final GestureDetector flings;

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				select(selected + (velocityY < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View row = adapter.getView(i, null, this);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					select(position);
				}
			});
			addView(row);
		}
		selected = 0;
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		endFlingListener = listener;
	}

	public int getSelectedItemPosition() {
		return selected;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (flings.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// A fling is no tap on the row under it.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	private void select(int position) {
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		selected = position;
		View row = getChildAt(position);
		scrollTo(0, Math.max(0, row.getTop() - (getHeight() - row.getHeight()) / 2));
		if (endFlingListener != null) {
			endFlingListener.onEndFling(this);
		}
	}
}
