package com.pelletia.smarthome_doctor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round avatar: a MyCircleImageView that is always clipped to a circle, whatever its XImageView
 * attributes say. Layouts may name either class; a MyCircleImageView is round only with
 * app:round="true".
 */
public class CircleImageView extends MyCircleImageView {

	private final Path circle = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float px = getWidth() / 2f, py = getHeight() / 2f;
		circle.reset();
		circle.addCircle(px, py, Math.min(px, py), Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}

}
