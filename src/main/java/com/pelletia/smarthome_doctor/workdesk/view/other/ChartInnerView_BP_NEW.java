/*
 * Draws three stacked bands from AppConfig.chartReadings, one column per reading: systolic from
 * getHeight, diastolic from getWeight and pulse from getTemperature, with getBloodType as each
 * column's label. init copies the global list in reverse and converts the dp layout constants to
 * pixels once. onDraw recomputes the column width from the display's shorter side, then draws each
 * band in turn: a baseline, a dashed midline or placeholder text, connecting segments and coloured
 * points with value labels. The three Y mappers share scale and step sizes, so the bands have
 * equal height and differ only by multiples of bandOffset.
 */
package com.pelletia.smarthome_doctor.workdesk.view.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartInnerView_BP_NEW extends View {
	int viewWidth = 0;

	private int baseHeight = 140;    // 测量区间高度单位像素值
	private int paddingTop = 22; // scrollview距离view的上间距
	private int gapSize = 23;           // 两个测量区间的间距，包括分割线
	private int pointRadiusDp = 3;

	/**
	 * Pixel baselines of the three bands, set once in init; each band's values are drawn above its
	 * own line.
	 */
	int topLineY;
	int midLineY;
	int bottomLineY;
	/**
	 * Dashed guide lines at half band height, one per band.
	 */
	int dashLine1Y;
	int dashLine2Y;
	int dashLine3Y;
	/**
	 * Pixel distance from one band's top to the next, baseHeight + gapSize = 163 dp; the diastolic
	 * band is shifted by one offset and the pulse band by two.
	 */
	int bandOffset;

	int textSize;
	int textOffset;
	int pointRadius;

	private List<PatientVitals> dataPoints;
	/**
	 * Pixel height of one of the five grid steps in a band; each Y mapper multiplies it by how
	 * many steps a value lies below the band's top value.
	 */
	private int scale;
	private int stepA;  // 第一个测量区间的刻度跨度，即一个齿所代表的的数值
	private int stepB;
	private int stepC;

	/**
	 * Maps a systolic value onto the top band. With stepA 60, 300 maps to 6 px and 120 to 3 *
	 * scale + 6. Values above 300 clamp to the view's top and negative values to topLineY.
	 */
	private int systolicY(float value) {
	    if (value >= 0 && value <= 300) {
	        return Math.round((5 - value / stepA) * scale + 6);
        } else if (value > 300) {
	        return 0; // 超出上限，返回view顶部
        } else {
			return topLineY; // 超出下限，返回测量线
		}
	}

	/**
	 * Maps a diastolic value onto the middle band with stepB 30: 150 maps to bandOffset and 90 to
	 * 2 * scale + bandOffset. Values above 150 clamp to the band top and negative values to
	 * midLineY.
	 */
	private int diastolicY(float value) {
		if (value >= 0 && value <= 150) {
			return Math.round((5 - value / stepB) * scale + bandOffset);
		} else if (value > 150) {
			return bandOffset; // 超出上限，返回区间顶部
		} else {
			return midLineY; // 超出下限，返回测量线
		}
	}

	/**
	 * Same mapping as diastolicY but shifted by two band offsets and using stepC, so a pulse of 60
	 * maps to 3 * scale + 2 * bandOffset.
	 */
	private int pulseY(float value) {
		if (value >= 0 && value <= 150) {
			return Math.round((5 - value / stepC) * scale + bandOffset * 2);
		} else if (value > 150) {
			return bandOffset*2; // 超出上限，返回区间顶部
		} else {
			return bottomLineY; // 超出下限，返回测量线
		}
	}

	public ChartInnerView_BP_NEW(Context context) {
		super(context);
		init();
	}

	public ChartInnerView_BP_NEW(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * AppConfig.chartReadings is read only here, so later changes show only in a newly created view.
	 * The reversal puts the list's last entry in the first column.
	 */
	private void init() {
		dataPoints = new ArrayList<PatientVitals>();
		dataPoints.clear();
		if (AppConfig.chartReadings != null && AppConfig.chartReadings.size() > 0) {
			// 将数据 倒序
			for (int i = AppConfig.chartReadings.size() - 1; i >= 0; i--) {
				dataPoints.add(AppConfig.chartReadings.get(i));
			}
		}

		// Integer division, so five steps can total a few pixels less than the band height that
		// topLineY covers.
		scale = DensityUtil.dip2px(getContext(), baseHeight - paddingTop) / 5; // 底部间隔5格，用于保留两边留白

		stepA = 60; // 测量区间跨度为300
		stepB = 30; // 测量区间跨度为150
		stepC = 30; // 测量区间跨度为150

		bandOffset = DensityUtil.dip2px(getContext(), baseHeight + gapSize);
		topLineY = DensityUtil.dip2px(getContext(), baseHeight - paddingTop);
		// In dp, the middle baseline sits at 163 + 118 = 281 and the bottom one at 326 + 118 =
		// 444, one and two band offsets below the top baseline.
		midLineY = DensityUtil.dip2px(getContext(), baseHeight + gapSize +	baseHeight - paddingTop);
		bottomLineY = DensityUtil.dip2px(getContext(), (baseHeight + gapSize) * 2 +	baseHeight - paddingTop);

		// Half of the 118 dp band, so the three dashed lines sit at 59, 222 and 385 dp.
		dashLine1Y = DensityUtil.dip2px(getContext(), (baseHeight - paddingTop)/2);
		dashLine2Y = DensityUtil.dip2px(getContext(), (baseHeight - paddingTop)/2 + baseHeight + gapSize);
		dashLine3Y = DensityUtil.dip2px(getContext(), (baseHeight - paddingTop)/2 + (baseHeight + gapSize) * 2);

		textSize = DensityUtil.sp2px(getContext(), 14);
		textOffset = (DensityUtil.dip2px(getContext(), paddingTop) - textSize) / 2 + textSize; //+textSize因为是从底边开始绘制的字，往上偏移一个字高，再底边距paddingTop留下的text放中间
		pointRadius = DensityUtil.dip2px(getContext(), pointRadiusDp);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/* 大格 横竖线*/
		Paint bigGridPaint = new Paint();
		bigGridPaint.setAntiAlias(true);
		bigGridPaint.setStrokeWidth(3);
		bigGridPaint.setColor(getResources().getColor(R.color.bg_grid2));
		/* 图表横坐标*/
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(getResources().getColor(R.color.bgcolor1));

		/* 测量点 偏高*/
		Paint testPointPaintHigh = new Paint();
		testPointPaintHigh.setAntiAlias(true);
		testPointPaintHigh.setStrokeWidth(3);
		testPointPaintHigh.setTextSize(textSize);
		testPointPaintHigh.setColor(getResources().getColor(R.color.orange_827));

		/* 测量点 不正常*/
		Paint testPointPaintLow = new Paint();
		testPointPaintLow.setAntiAlias(true);
		testPointPaintLow.setStrokeWidth(3);
		testPointPaintLow.setTextSize(textSize);
		testPointPaintLow.setColor(getResources().getColor(R.color.orange_828));

		/* 测量点 正常*/
		Paint testPointPaintOK = new Paint();
		testPointPaintOK.setAntiAlias(true);
		testPointPaintOK.setStrokeWidth(3);
		testPointPaintOK.setTextSize(textSize);
		testPointPaintOK.setColor(getResources().getColor(R.color.orange_826));

		/* 虚线 */
		Paint dottedLine = new Paint();
		dottedLine.setStyle(Paint.Style.STROKE);
		dottedLine.setColor(getResources().getColor(R.color.bg_dottedLine));
		// Dashes are 9 px drawn and 5 px skipped, starting one pixel into the pattern.
		PathEffect effect = new DashPathEffect(
				new float[] { 9, 5, 9, 5 }, 1);
		dottedLine.setPathEffect(effect);
		dottedLine.setStrokeWidth(1.2f);

		/* 无数据*/
		Paint nodata = new Paint();
		nodata.setStyle(Paint.Style.STROKE);
		nodata.setColor(getResources().getColor(R.color.bg_dottedLine));
		nodata.setTextSize(textSize);

		// 设置图层长度
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		// Same width formula as AchartView_BP_NEW, so itemWidth here matches the columns that
		// container sized this view for.
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;
		if (height < width) {
			viewWidth = height;
		} else if (height > width) {
			viewWidth = width;
		}
		viewWidth = viewWidth - 26;
		int itemWidth = viewWidth / 8;
		// The chart spans at least the screen width: three readings at 131 px give 393, so
		// chartWidth becomes the full viewWidth.
		int chartWidth = dataPoints.size() * itemWidth < viewWidth ? viewWidth : dataPoints.size() * itemWidth;

		canvas.drawLine(13, topLineY, chartWidth, topLineY, textPaint);
		canvas.drawLine(13, midLineY, chartWidth, midLineY, textPaint);
		canvas.drawLine(13, bottomLineY, chartWidth, bottomLineY, textPaint);

		// 画虚线
		Path path1 = new Path();
		path1.moveTo(2, dashLine1Y);
		path1.lineTo(chartWidth, dashLine1Y);
		Path path2 = new Path();
		path2.moveTo(2, dashLine2Y);
		path2.lineTo(chartWidth, dashLine2Y);
		Path path3 = new Path();
		path3.moveTo(2, dashLine3Y);
		path3.lineTo(chartWidth, dashLine3Y);

		// With readings, each band gets its dashed midline. With none, the placeholder text is
		// drawn instead, shifted left of the screen centre by two text sizes.
		if (dataPoints.size() > 0) {
			canvas.drawPath(path1, dottedLine);
			canvas.drawPath(path2, dottedLine);
			canvas.drawPath(path3, dottedLine);
		} else {
			canvas.drawText("暂无数据", viewWidth / 2 - textSize * 2, dashLine1Y + 10, nodata);
			canvas.drawText("暂无数据", viewWidth / 2 - textSize * 2, dashLine2Y + 10, nodata);
			canvas.drawText("暂无数据", viewWidth / 2 - textSize * 2, dashLine3Y + 10, nodata);
		}


		// 画高压 这一方法在view逻辑上是倒转的，因此在，从顶部分起计算值时要把减数和被减数颠倒位置
		if (dataPoints.size() > 1) {
			// Point k is drawn at x = (k + 1) * itemWidth, so each segment joins reading i - 1 at
			// i * itemWidth to reading i at (i + 1) * itemWidth; the first column starts one
			// itemWidth in.
			for (int i = 1; i < dataPoints.size(); i++) {

				// 两点之间画高压折线
				canvas.drawLine(i * itemWidth, systolicY(dataPoints.get(i - 1).getHeight()),
						(i + 1) * itemWidth,
						systolicY(dataPoints.get(i).getHeight()),
						textPaint);

			}
		}

		// 打点
		for (int i = 0; i < dataPoints.size(); i++) {
			// The value is rounded before mapping, so the label shows a whole number and the point
			// uses that same rounded value.
			float hypoValue1 = dataPoints.get(i).getHeight();// 获取高压数据
			int hypervalue = Math.round(hypoValue1);
			Log.e("value", hypervalue + "");
			canvas.drawText(dataPoints.get(i).getBloodType(), (i + 1) * itemWidth - 40,
					topLineY + textOffset, textPaint);

			// Values above 180 or below 80 use the abnormal paint. Inside the else the value is
			// already 80 to 180, so only values below 160 pick the normal paint, and 160 to 180
			// the high paint. For example, 190 is abnormal, 170 high and 120 normal.
			if (hypervalue > 180 || hypervalue < 80) { // 不正常
				canvas.drawCircle((i + 1) * itemWidth, systolicY(hypervalue), pointRadius,
						testPointPaintLow);
				canvas.drawText(hypervalue + "", (i + 1) * itemWidth - 40,
						systolicY(hypervalue) - 15, testPointPaintLow);
			} else {
				if (hypervalue > 180 || hypervalue < 160) { // 正常
					canvas.drawCircle((i + 1) * itemWidth, systolicY(hypervalue), pointRadius,
							testPointPaintOK);
					canvas.drawText(hypervalue + "", (i + 1) * itemWidth - 40,
							systolicY(hypervalue) - 15, testPointPaintOK);
				} else { // 偏高
					canvas.drawCircle((i + 1) * itemWidth, systolicY(hypervalue), pointRadius,
							testPointPaintHigh);
					canvas.drawText(hypervalue + "", (i + 1) * itemWidth - 40,
							systolicY(hypervalue) - 15, testPointPaintHigh);
				}
			}
		}

		// 画低压
		if (dataPoints.size() > 1) {
			for (int i = 1; i < dataPoints.size(); i++) {

				// 两点之间画低压线
				canvas.drawLine(i * itemWidth, diastolicY(dataPoints.get(i - 1).getWeight()),
						(i + 1) * itemWidth,
						diastolicY(dataPoints.get(i).getWeight()),
						textPaint);

			}
		}
		// 打点
		for (int i = 0; i < dataPoints.size(); i++) {
			float hypoValue2 = dataPoints.get(i).getWeight();
			int hypervalue = Math.round(hypoValue2); // 获取低压数据

			canvas.drawText(dataPoints.get(i).getBloodType(), (i + 1) * itemWidth - 40,
					midLineY + textOffset, textPaint);

			// Diastolic ranges: above 110 or below 50 is abnormal, 100 to 110 high, and 50 to 99
			// normal.
			if (hypervalue > 110 || hypervalue < 50) { // 不正常

				canvas.drawCircle((i + 1) * itemWidth, diastolicY(hypervalue), pointRadius,
						testPointPaintLow);
				// Values above 130 map close to the band's top, and values above 150 exactly onto
				// it. The label therefore goes 40 px below the point instead of 15 px above,
				// keeping it from rising past the band edge.
				if (hypervalue > 130) {
					canvas.drawText(hypervalue + "", (i + 1) * itemWidth - 40,
							diastolicY(hypervalue) + 40, testPointPaintLow);
				} else {
					canvas.drawText(hypervalue + "", (i + 1) * itemWidth - 40,
							diastolicY(hypervalue) - 15, testPointPaintLow);
				}
			} else {
				if (hypervalue > 110 || hypervalue < 100) { // 正常
					canvas.drawCircle((i + 1) * itemWidth, diastolicY(hypervalue), pointRadius,
							testPointPaintOK);
					canvas.drawText(hypervalue + "", (i + 1) * itemWidth - 40,
							diastolicY(hypervalue) - 15, testPointPaintOK);
				} else { // 偏高
					canvas.drawCircle((i + 1) * itemWidth, diastolicY(hypervalue), pointRadius,
							testPointPaintHigh);
					canvas.drawText(hypervalue + "", (i + 1) * itemWidth - 40,
							diastolicY(hypervalue) - 15, testPointPaintHigh);
				}
			}

		}

		// 画脉搏
		if (dataPoints.size() > 1) {
			for (int i = 1; i < dataPoints.size(); i++) {

				// 两点之间画脉搏线
				canvas.drawLine(i * itemWidth, pulseY(dataPoints.get(i - 1).getTemperature()),
						(i + 1) * itemWidth,
						pulseY(dataPoints.get(i).getTemperature()),
						textPaint);

			}
		}
		// 打点
		for (int i = 0; i < dataPoints.size(); i++) {
			// Pulse points always use the normal paint, and their label is not shifted left by 40
			// like the other bands' labels.
			int value = Math.round(dataPoints.get(i).getTemperature());
			canvas.drawText(dataPoints.get(i).getBloodType(), (i + 1) * itemWidth - 40,
					bottomLineY + textOffset, textPaint);

			canvas.drawCircle((i + 1) * itemWidth, pulseY(value), pointRadius, testPointPaintOK);
			canvas.drawText(value + "", (i + 1) * itemWidth, pulseY(value) - 15, testPointPaintOK);
		}


	}
}
