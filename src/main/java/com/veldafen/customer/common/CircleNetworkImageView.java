/*
 * Network image view drawn inside a circle centred in the view, with a radius of half the smaller
 * side; for example, 200×100 gives radius 50 centred at (100, 50).
 */
package com.veldafen.customer.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形显示的NetworkImageView
 */
public class CircleNetworkImageView extends NetworkImageView {
	private Path path = new Path();

	public CircleNetworkImageView(Context context) {
		super(context);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One Path is reused and rebuilt on every draw, so size changes are followed.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
