/*
 * Plots PatientVitals readings as a dot-and-line chart on a 0 to 0.54 scale, printing each value
 * to two decimals. setPoints stores the readings reversed and sets the no-data text size. onDraw
 * picks a horizontal step and a large or small layout from the display's shorter side. It then
 * draws a baseline, a dashed reference line, segments between readings, and colour-coded dots
 * labelled with the value and getBloodType. setPoints must run before the first draw, because
 * onDraw reads points.size().
 */
package com.pelletia.smarthome_doctor.mypatient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartInnerView_BUA extends View {

	/**
	 * Readings left to right, reversed from the list given to setPoints; null until then.
	 */
	public List<PatientVitals> points;
	/**
	 * shortSide is taken from the display on each draw; textSize is the no-data message size in
	 * pixels, 0 until setPoints runs.
	 */
	int shortSide = 0, longSide = 0, textSize;

	// 将数值映射为纵坐标，超出上限贴顶，低于0贴底
	private static float valueToY(double value) {
		float valueY = 406 - 400;
		if (value >= 0 && value <= 0.54f) {
			// 67 px per 0.12: 0 gives 5 * 67 + 73 = 408, 0.36 gives 2 * 67 + 73 = 207 (next to the
			// dashed line at 206), and 0.54 gives 0.5 * 67 + 73 = 106.5, while anything above 0.54
			// is pinned at 73.
			valueY = (float) ((5 - value / 0.12) * 67 + 67 + 6);// 双精度
		} else if (value > 0.54f) {
			valueY = 67 + 6;
		} else {
			valueY = 406;
		}
		return valueY;
	}

	/**
	 * Only the context is passed on; readings still arrive through setPoints.
	 */
	public ChartInnerView_BUA(Context context, List<PatientVitals> points) {
		super(context);
	}

	/**
	 * Copies list in reverse, so [a, b, c] becomes [c, b, a] and the input's last element is drawn
	 * leftmost. A null or empty list leaves points empty, and onDraw then shows the no-data
	 * message.
	 */
	public final void setPoints(List<PatientVitals> list) {
		points = new ArrayList<PatientVitals>();
		points.clear();
		if (list != null && list.size() > 0) {
			for (int i = list.size() - 1; i >= 0; i--) {
				points.add(list.get(i));
			}
		}
		textSize = DensityUtil.sp2px(getContext(), 14);
	}

	public ChartInnerView_BUA(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3.0f);
		paint.setColor(getResources().getColor(R.color.white));

		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setTextSize(32);
		paint2.setColor(getResources().getColor(R.color.grid_color));

		Paint paint3 = new Paint();
		paint3.setAntiAlias(true);
		paint3.setStrokeWidth(3);
		paint3.setTextSize(32);
		paint3.setColor(getResources().getColor(R.color.blood_high));

		Paint paint4 = new Paint();
		paint4.setAntiAlias(true);
		paint4.setStrokeWidth(3);
		paint4.setTextSize(32);
		paint4.setColor(getResources().getColor(R.color.gray));

		Paint paint5 = new Paint();
		paint5.setAntiAlias(true);
		paint5.setStrokeWidth(3);
		paint5.setTextSize(32);
		paint5.setColor(getResources().getColor(R.color.blood_normal));

		Paint paint6 = new Paint();
		paint6.setStyle(Paint.Style.STROKE);
		paint6.setColor(getResources().getColor(R.color.dot_Line));
		paint6.setPathEffect(new DashPathEffect(new float[] { 9, 5, 9, 5 }, 1));
		paint6.setStrokeWidth(1.2f);

		Paint emptyPaint = new Paint();
		emptyPaint.setStyle(Paint.Style.STROKE);
		emptyPaint.setColor(getResources().getColor(R.color.dot_Line));
		emptyPaint.setTextSize(textSize);

		// 取屏幕较短的一边
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;
		if (height < width) {
			shortSide = height;
			longSide = width;
		} else if (height > width) {
			shortSide = width;
			longSide = height;
		}
		shortSide = shortSide - 26;
		// Horizontal step per reading, not a height: (shorter display side - 26) / 8, e.g. 1054 /
		// 8 = 131 for a 1080 px side.
		int quarterHeight = shortSide / 8;
		int realWidth;
		// Sides above 866 px use this layout with 32 px text and 10 px dots; smaller sides use 20
		// px text and 6 px dots.
		if (shortSide > 840) {
			// Dashed line length is the larger of shortSide and n * step: side 1054 and step 131
			// give 1054 for 8 readings and 1179 for 9.
			if (points.size() * quarterHeight < shortSide) {
				realWidth = shortSide;
			} else {
				realWidth = points.size() * quarterHeight;
			}

			Path mPath = new Path();

			canvas.drawLine(0, 405, 110000, 405, paint2);

			mPath.moveTo(2, 206);
			mPath.lineTo(realWidth, 206);
			// With no readings, the no-data message replaces the dashed line at the same height.
			if (points.size() > 0) {
				canvas.drawPath(mPath, paint6);
			} else {
				canvas.drawText("暂无数据", 400, 206, emptyPaint);
			}

			// Each segment joins reading i - 1 at x = i * step to reading i at x = (i + 1) * step,
			// so one reading draws no segment.
			for (int i = 1; i < points.size(); i++) {
				canvas.drawLine(i * quarterHeight, valueToY(points.get(i - 1).getValue()),
						(i + 1) * quarterHeight, valueToY(points.get(i).getValue()), paint2);

			}
			// Formats each value to two decimals, e.g. 0.456 prints as 0.46, while the dot's
			// position still uses the unrounded value.
			DecimalFormat f = new DecimalFormat("##0.00");
			for (int i = 0; i < points.size(); i++) {
				float h = points.get(i).getValue();
				String str = f.format(h);

				canvas.drawText(points.get(i).getBloodType(), (i + 1) * quarterHeight - 40, 436, paint2);
				// High is above 0.54, critical is 0.48 to 0.54 inclusive, and everything else,
				// including negatives, is normal: 0.60 is high, 0.50 critical, 0.30 normal.
				if (h > 0.54f) {

					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 10, paint3);
					// High readings all sit at y 73, and their label is drawn 35 px below the dot.
					if (h > 0.5) {
						canvas.drawText(str, (i + 1) * quarterHeight - 40, valueToY(h) + 35, paint3);
					} else {
						canvas.drawText(str, (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint3);
					}
				} else if (h <= 0.54f && h >= 0.48f) {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 10, paint5);
					canvas.drawText(str + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint5);
				} else {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 10, paint4);
					canvas.drawText(str + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint4);
				}
			}
		} else {
			// Small layout: same drawing order with 20 px text, 6 px dots and a 1100 px baseline.
			paint.setStrokeWidth(1.3f);
			paint2.setTextSize(20);
			paint3.setTextSize(20);
			paint4.setTextSize(20);
			paint5.setTextSize(20);
			if (points.size() * quarterHeight < shortSide) {
				realWidth = shortSide;
			} else {
				realWidth = points.size() * quarterHeight;
			}

			Path mPath = new Path();

			canvas.drawLine(0, 405, 1100, 405, paint2);

			mPath.moveTo(2, 206);
			mPath.lineTo(realWidth, 206);
			if (points.size() > 0) {
				canvas.drawPath(mPath, paint6);
			} else {
				canvas.drawText("暂无数据", 250, 206, emptyPaint);
			}

			for (int i = 1; i < points.size(); i++) {
				canvas.drawLine(i * quarterHeight, valueToY(points.get(i - 1).getValue()),
						(i + 1) * quarterHeight, valueToY(points.get(i).getValue()), paint2);

			}
			DecimalFormat f = new DecimalFormat("##0.00");
			for (int i = 0; i < points.size(); i++) {
				float h = points.get(i).getValue();
				String str = f.format(h);

				// In the small layout, type labels sit 20 px left of the dot at y 430.
				canvas.drawText(points.get(i).getBloodType(), (i + 1) * quarterHeight - 20, 430, paint2);
				if (h > 0.54f) {

					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 6, paint3);
					if (h > 0.5) {
						canvas.drawText(str, (i + 1) * quarterHeight - 40, valueToY(h) + 35, paint3);
					} else {
						canvas.drawText(str, (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint3);
					}
				} else if (h <= 0.54 && h >= 0.48) {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 6, paint5);
					canvas.drawText(str + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint5);
				} else {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 6, paint4);
					canvas.drawText(str + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint4);
				}
			}
		}
	}
	
	/**
	 * Hands every touch to View's default handling unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
}
