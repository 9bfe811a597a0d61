/*
 * An ImageView that clips its drawing to a circle, a rectangle or a rounded rectangle, then
 * strokes a border of the same shape. The shape flags, border colour, border width and corner
 * radii are read once in the constructor from the XImageView attributes. onDraw clips the canvas,
 * lets ImageView draw the image inside the clip, and then draws the border. When several flags are
 * set, circle takes precedence over rectangle, and rectangle over rounded.
 */
package com.pelletia.smarthome_doctor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.smarthome_doctor.R;

public class MyCircleImageView extends ImageView {

	/** 控件是否为圆形 */
	private boolean isCircle;
	private boolean isRounded;
	private boolean isRect;

	/** 边框颜色 */
	private int borderColor = Color.BLACK;
	/** 边框宽度 */
	private float borderWidth = 10;

	/** 圆角大小 */
	private float cornerRadius, topLeftRadius, bottomLeftRadius, topRightRadius,
			bottomRightRadius;

	public MyCircleImageView(Context context) {
		this(context, null);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by position in the XImageView styleable, so indices 0 to 9 must keep
		// matching its attribute order.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.XImageView);
		isCircle = ta.getBoolean(0, false);
		isRounded = ta.getBoolean(1, false);
		isRect = ta.getBoolean(2, false);

		borderColor = ta.getColor(3,
				Color.BLACK);
		cornerRadius = ta.getFloat(4, 0);
		topLeftRadius = ta.getFloat(5, 0);
		topRightRadius = ta.getFloat(6, 0);
		bottomLeftRadius = ta.getFloat(7,
				0);
		bottomRightRadius = ta.getFloat(
				8, 0);
		borderWidth = ta.getFloat(9, 10);
		ta.recycle();

		// A single non-zero corner radius replaces the four per-corner values and turns on rounded
		// mode even if it was not set.
		if (cornerRadius != 0) {
			topLeftRadius = cornerRadius;
			topRightRadius = cornerRadius;
			bottomLeftRadius = cornerRadius;
			bottomRightRadius = cornerRadius;
			isRounded = true;
		}

		if (this.getDrawable() != null) {
			setImageDrawable(getDrawable());
		}

		if (isCircle || isRounded || isRect)
			invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		float w, h;
		w = getWidth();
		h = getHeight();

		float px = w / 2, py = h / 2;

		RectF oval = null;

		if (isCircle) {// 如果是圆形
			Path path = new Path();
			// On a 200 by 100 view, the circle is centred at (100, 50) with radius 50, the largest
			// that fits.
			float radak = (float) Math.min(px, py);
			path.addCircle(px, py, radak, Path.Direction.CW);
			canvas.clipPath(path);
		} else if (isRect) {
			Path path = new Path();
			path.addRect(0, 0, w, h, Path.Direction.CCW);
			canvas.clipPath(path);
		} else if (isRounded) {
			Path mPath = new Path();
			oval = new RectF(0, 0, (int) w, (int) h);// 设置个新的长方形
			// The x radii come from the per-corner values, while each y radius is topLeftRadius
			// scaled by h / w. With topLeftRadius 20 on a 200 by 100 view, that gives 10.
			float[] rids = { topLeftRadius, topLeftRadius * 1.0f / w * h,
					topRightRadius, topLeftRadius * 1.0f / w * h,
					bottomRightRadius, topLeftRadius * 1.0f / w * h,
					bottomLeftRadius, topLeftRadius * 1.0f / w * h };
			mPath.addRoundRect(oval, rids, Path.Direction.CW);
			canvas.clipPath(mPath);
		}

		// The clip set above is never restored, so both the image and the border below draw only
		// inside the chosen shape. The part of each border stroke that lies outside the edge is
		// cut off.
		super.onDraw(canvas);

		Paint p = new Paint();
		p.setColor(borderColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(borderWidth);
		if (isCircle) {
			canvas.drawCircle(px, py, (float) Math.min(px, py), p);
		} else if (isRect) {
			canvas.drawRect(0, 0, w, h, p);
		} else if (isRounded) {
			// The border's corner radius is the border width, not the radii used for the clip.
			canvas.drawRoundRect(oval, borderWidth, borderWidth, p);
		}
	}

}
