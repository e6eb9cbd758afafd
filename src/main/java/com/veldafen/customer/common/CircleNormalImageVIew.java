/*
 * Plain image view clipped to a centred circle whose radius is half the smaller side.
 */
package com.veldafen.customer.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的ImageView
 */
public class CircleNormalImageVIew extends ImageView {
	private Path path = new Path();

	public CircleNormalImageVIew(Context context) {
		super(context);
	}

	public CircleNormalImageVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw from the current size, reusing the same Path.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Restored after drawing, so the clip applies only to this view's content.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
