/*
 * Plots a series of PatientVitals readings as a dot-and-line chart using fixed vertical pixel
 * positions on a 0 to 20 scale. setPoints stores the readings in reverse order and sets the
 * no-data text size. onDraw reads the display's shorter side to choose the horizontal step and a
 * large or small layout. It then draws a baseline, a dashed reference line, segments between
 * readings, and for each reading a colour-coded dot with its value and its getBloodType label.
 * setPoints must run before the first draw, because onDraw reads points.size().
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
import android.view.View;
import android.view.WindowManager;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartInnerView_BS_Before extends View {
	/**
	 * Readings in drawing order, left to right; null until setPoints is called.
	 */
	public List<PatientVitals> points;
	/**
	 * shortSide is taken afresh from the display on every draw; textSize is the no-data message
	 * size in pixels and stays 0 until setPoints runs.
	 */
	int shortSide = 0, longSide = 0, textSize;

	// 将数值映射为纵坐标，超出上限贴顶，低于0贴底
	private static float valueToY(float value) {
		float valueY = 406 - 400;
		if (value >= 0 && value <= 20) {
			// Maps 0..20 linearly onto y 406..6 at 20 px per unit: 10 gives (5 - 2.5) * 80 + 6 =
			// 206, the height of the dashed reference line, and 0 gives 406.
			valueY = (float) (5 - value / 4) * 80 + 6;
		} else if (value > 20) {
			valueY = 6;
		} else {
			valueY = 406;
		}
		return valueY;
	}

	public ChartInnerView_BS_Before(Context context) {
		super(context);
	}

	/**
	 * Copies list in reverse, so [a, b, c] becomes [c, b, a] and the input's last element is drawn
	 * leftmost. A null or empty list leaves points empty, which onDraw shows as the no-data
	 * message; each call replaces the previous readings.
	 */
	public final void setPoints(List<PatientVitals> list) {
		points = new ArrayList<PatientVitals>();
		points.clear();
		if (list != null && list.size() > 0) {
			for (int i = list.size() - 1; i >= 0; i--) {
				points.add(list.get(i));
			}
		}
		// Converts 14 sp to pixels once here; emptyPaint reads it on every draw.
		textSize = DensityUtil.sp2px(getContext(), 14);
	}

	public ChartInnerView_BS_Before(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paints are rebuilt on each draw, so the small-screen branch's switch to text size 20
		// never carries over into the next draw.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3.0f);
		paint.setColor(getResources().getColor(R.color.white));

		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setTextSize(32);
		paint2.setColor(getResources().getColor(R.color.grid_color));

		Paint paint3 = new Paint();// 超出范围画笔
		paint3.setAntiAlias(true);
		paint3.setStrokeWidth(3);
		paint3.setTextSize(32);
		paint3.setColor(getResources().getColor(R.color.blood_high));

		Paint paint4 = new Paint();// 正常血糖画笔
		paint4.setAntiAlias(true);
		paint4.setStrokeWidth(3);
		paint4.setTextSize(32);
		paint4.setColor(getResources().getColor(R.color.gray));

		Paint paint5 = new Paint();// 临界血糖画笔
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
		// Uses the whole display's size, not this view's, so the step stays the same whatever size
		// the parent gives this view.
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
		// Horizontal step between readings, an eighth of the trimmed shorter side: a 1080 px side
		// gives 1054 / 8 = 131, so reading i sits at x = (i + 1) * 131.
		int quarterHeight = shortSide / 8;
		int realWidth;

		// Sides above 866 px (over 840 after the 26 px trim) take this large layout; a 720 px side
		// (694) takes the small one, which changes text sizes, dot radii and label positions.
		if (shortSide > 840) {
			// Dashed line length is the larger of shortSide and n * step: with side 1054 and step
			// 131, 8 readings give 1054 and 9 give 1179.
			if (points.size() * quarterHeight < shortSide) {
				realWidth = shortSide;
			} else {
				realWidth = points.size() * quarterHeight;
			}

			Path mPath = new Path();

			// Baseline at y 405, one pixel above where valueToY puts 0.
			canvas.drawLine(0, 405, 110000, 405, paint2);

			mPath.moveTo(2, 206);
			mPath.lineTo(realWidth, 206);
			// The dashed line at value 10 is drawn only when there are readings; otherwise the
			// no-data message appears at the same height.
			if (points.size() > 0) {
				canvas.drawPath(mPath, paint6);
			} else {// 没有数据时
				canvas.drawText("暂无数据", 400, 206, emptyPaint);
			}

			// Segment i joins reading i - 1 at x = i * step to reading i at x = (i + 1) * step;
			// starting at 1 means a single reading draws no line.
			for (int i = 1; i < points.size(); i++) {
				canvas.drawLine(i * quarterHeight, valueToY(points.get(i - 1).getValue()),
						(i + 1) * quarterHeight, valueToY(points.get(i).getValue()), paint2);

			}
			for (int i = 0; i < points.size(); i++) {
				float h = points.get(i).getValue();

				canvas.drawText(points.get(i).getBloodType(), (i + 1) * quarterHeight - 40, 436, paint2);
				// The out-of-range test runs first, so the shared bounds 16.7 and 2.8 fall into
				// the critical bands below; for example 15.0 is critical, 8.0 normal and 2.5 out
				// of range.
				if (h > 16.7f || h < 2.8f) {

					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 10, paint3);
					// Above 18.5 the dot is within 30 px of the top (18.5 maps to y 36, anything
					// over 20 to y 6), so the value is placed 35 px below the dot instead of 15 px
					// above.
					if (h > 18.5f) {
						canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) + 35, paint3);
					} else {
						canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint3);
					}
				} else if (h <= 16.7f && h >= 13.9f) {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 10, paint5);
					canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint5);
				} else if (h <= 3.9f && h >= 2.8f) {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 10, paint5);
					canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint5);
				} else {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 10, paint4);
					canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint4);
				}
			}
		} else {// 小屏手机兼容过程
			// Small layout: same drawing order with 20 px text, mostly 6 px dots, a 1100 px
			// baseline and labels shifted to fit.
			paint.setStrokeWidth(1.3f);
			paint2.setTextSize(20);
			paint3.setTextSize(20);
			paint5.setTextSize(20);
			paint4.setTextSize(20);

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

			for (int i = 0; i < points.size(); i++) {
				float h = points.get(i).getValue();

				canvas.drawText(points.get(i).getBloodType(), (i + 1) * quarterHeight - 20, 430, paint2);
				if (h > 16.7f || h < 2.8f) {

					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 6, paint3);
					if (h > 18.5f) {
						canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) + 35, paint3);
					} else {
						canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint3);
					}
				} else if (h <= 16.7f && h >= 13.9f) {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 6, paint5);
					canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint5);
				} else if (h <= 3.9f && h >= 2.8f) {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 10, paint5);
					canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint5);
				} else {
					canvas.drawCircle((i + 1) * quarterHeight, valueToY(h), 6, paint4);
					canvas.drawText(h + "", (i + 1) * quarterHeight - 40, valueToY(h) - 15, paint4);
				}
			}
		}
	}
}
