/*
 * Draws a row of page-indicator dots. dotsCreate rebuilds them all unhighlighted, and dotsChange
 * moves the single highlight, remembering the lit dot so the next change can turn it off.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldafen.customer.R;

/**
 * 翻页指示点
 */
public class PageSelecterView extends LinearLayout {
	/** 当前高亮的点 */
	private ImageView sourceImageView;

	public PageSelecterView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public PageSelecterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 重建count个未高亮的点，每个点dotSize大小，占spaceWidth宽
	 */
	public void dotsCreate(int count, int dotSize, int spaceWidth) {
		removeAllViews();
		// The old highlighted view has just been removed, so the reference is cleared and the next
		// dotsChange won't touch it.
		sourceImageView = null;
		for (int j = 0; j < count; j++) {
			ImageView imgView = new ImageView(getContext());
			imgView.setBackgroundResource(R.drawable.dots_icon);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dotSize, dotSize);
			// Half the spare width goes on each side, so each dot takes spaceWidth in total:
			// dotSize 10 and spaceWidth 30 give margins of 10, and a spaceWidth below dotSize
			// gives 0.
			param.leftMargin = param.rightMargin = Math.max(0, (spaceWidth - dotSize) / 2);
			addView(imgView, param);
		}
	}

	/** 取消上一个高亮点，高亮第i个 */
	public void dotsChange(int i) {
		if (sourceImageView != null)
			sourceImageView.setBackgroundResource(R.drawable.dots_icon);
		ImageView imgView = (ImageView) getChildAt(i);
		// An index outside the children leaves no dot lit, though the previous one has already
		// been turned off.
		if (imgView != null) {
			imgView.setBackgroundResource(R.drawable.dots_hl);
			sourceImageView = imgView;
		}
	}
}
