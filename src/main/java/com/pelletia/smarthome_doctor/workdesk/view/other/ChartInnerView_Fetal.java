/*
 * Draws one line chart of getHeight values from AppConfig.chartReadings, copied in reverse at
 * construction, using fixed pixel coordinates. displayY maps values into 6 to 406 px, a solid line
 * runs at y 405 and a dashed guide at y 206. onDraw takes the column width as the display's
 * shorter side divided by nine, as AChartView_Fetal does when sizing this view. It then runs one
 * of two drawing passes, chosen by whether that side exceeds 840 px; both draw segments, coloured
 * points and labels, differing in text size and label offsets.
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
import android.view.View;
import android.view.WindowManager;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ChartInnerView_Fetal extends View {
	/**
	 * Reversed copy of AppConfig.chartReadings, filled once in init.
	 */
	private List<PatientVitals> dataPoints = new ArrayList<PatientVitals>();

	/**
	 * Refreshed on each draw. On a square display neither branch assigns them, so they keep their
	 * last values, 0 before the first draw.
	 */
	int shortSide = 0;
	int longSide = 0;
	/**
	 * Maps 0 to 200 onto 406 down to 6 px, at 80 px per 40 units: 120 gives 6 + 80 * 2 = 166, and
	 * 100 gives 206, the height of the dashed line. Values above 200 clamp to the top and negative
	 * values to 406.
	 */
	private static float displayY(float value) {
		if (value >= 0 && value <= 200) {
			return 6 + 80 * (5 - value / 40);
		} else if (value > 200) {
			return 6; // 超出上限，返回顶部
		} else {
			return 406; //超出下限，返回底部
		}
	}

	public ChartInnerView_Fetal(Context context) {
		super(context);
		init();
	}

	public ChartInnerView_Fetal(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Reads the global list only here, so later changes appear only in a newly built view; the
	 * list's last entry becomes the first column.
	 */
	private void init() {
		dataPoints.clear();
		if (AppConfig.chartReadings != null && AppConfig.chartReadings.size() > 0) {
			// 将数据 倒序
			for (int i = AppConfig.chartReadings.size() - 1; i >= 0; i--) {
				dataPoints.add(AppConfig.chartReadings.get(i));
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/* 大格 横竖线*/
		Paint testPointPaintHY_B = new Paint();
		testPointPaintHY_B.setAntiAlias(true);
		testPointPaintHY_B.setStrokeWidth(3);
		testPointPaintHY_B.setColor(getResources().getColor(R.color.bg_grid2));
		/* 图表横坐标*/
		Paint testPointPaintHY_B_NEW = new Paint();
		testPointPaintHY_B_NEW.setAntiAlias(true);
		testPointPaintHY_B_NEW.setTextSize(32);
		testPointPaintHY_B_NEW.setColor(getResources()
				.getColor(R.color.bgcolor1));

		/* 偏高*/
		Paint testPointPaintHigh = new Paint();
		testPointPaintHigh.setAntiAlias(true);
		testPointPaintHigh.setStrokeWidth(3);
		testPointPaintHigh.setTextSize(32);
		testPointPaintHigh.setColor(getResources().getColor(R.color.orange_827));

		/* 不正常*/
		Paint testPointPaintLow = new Paint();
		testPointPaintLow.setAntiAlias(true);
		testPointPaintLow.setStrokeWidth(3);
		testPointPaintLow.setTextSize(32);
		testPointPaintLow.setColor(getResources().getColor(R.color.orange_828));

		/* 正常*/
		Paint testPointPaintOK = new Paint();
		testPointPaintOK.setAntiAlias(true);
		testPointPaintOK.setStrokeWidth(3);
		testPointPaintOK.setTextSize(32);
		testPointPaintOK.setColor(getResources().getColor(R.color.orange_826));

		/* 虚线*/
		Paint testPointPaintHYLine = new Paint();
		testPointPaintHYLine.setStyle(Paint.Style.STROKE);
		testPointPaintHYLine.setColor(getResources().getColor(R.color.bg_dottedLine));
		PathEffect effects = new DashPathEffect(
				new float[] { 9, 5, 9, 5 }, 1);
		testPointPaintHYLine.setPathEffect(effects);
		testPointPaintHYLine.setStrokeWidth(1.2f);

		// 设置图层长度
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;
		if (height < width) {
			shortSide = height;
			longSide=width;
		} else if (height > width) {
			shortSide = width;
			longSide=height;
		}
		int itemWidth = shortSide/9;
		// Never narrower than the shorter side: five readings at 120 px give 600, so a 1080 px
		// side wins.
		int chartWidth = dataPoints.size() * itemWidth < shortSide ? shortSide : dataPoints.size() * itemWidth;

		// Both branches draw the same shapes; this one uses 32 px text and places column labels 40
		// px left of each point.
		if (shortSide>840) {
		// The solid line reaches x 110000, past any chartWidth, so it spans however wide the
		// container made the view.
		canvas.drawLine(0, 405, 110000, 405, testPointPaintHY_B_NEW);
		// 画虚线
		Path path1 = new Path();
		path1.moveTo(2, 206);
		path1.lineTo(chartWidth, 206);
		canvas.drawPath(path1, testPointPaintHYLine);

		// 画高压 这一方法在view逻辑上是倒转的，因此在，从顶部分起计算值时要把减数和被减数颠倒位置
		if (dataPoints.size() > 1) {
			// As in the blood-pressure chart, reading i - 1 sits at i * itemWidth and reading i at
			// (i + 1) * itemWidth.
			for (int i = 1; i < dataPoints.size(); i++) {

				// 两点之间画高压折线
				canvas.drawLine(i * itemWidth, displayY(dataPoints.get(i - 1).getHeight()),
						(i + 1) * itemWidth,
						displayY(dataPoints.get(i).getHeight()),
						testPointPaintHY_B_NEW);

			}
		}

		for (int i = 0; i < dataPoints.size(); i++) {
			float hypoValue1 = dataPoints.get(i).getHeight();// 获取高压数据
			// Column labels sit at y 436, below the solid line at 405.
			canvas.drawText(dataPoints.get(i).getBloodType(), (i + 1) * itemWidth - 40,
					370 + 66, testPointPaintHY_B_NEW);

			// Values from 110 to 160 inclusive use the normal paint and all others the abnormal
			// one. The value stays a float, so a label reads like 120.0.
			if (hypoValue1 > 160 || hypoValue1 < 110) { // 不正常
				canvas.drawCircle((i + 1) * itemWidth, displayY(hypoValue1), 6, testPointPaintLow);
				canvas.drawText(hypoValue1 + "", (i + 1) * itemWidth - 40,
						displayY(hypoValue1) - 15, testPointPaintLow);
			} else { // 正常
				canvas.drawCircle((i + 1) * itemWidth, displayY(hypoValue1), 6, testPointPaintOK);
				canvas.drawText(hypoValue1 + "", (i + 1) * itemWidth - 40,
						displayY(hypoValue1) - 15, testPointPaintOK);
			}

		}

		}else
		{
			// Smaller displays get 20 px text, with column labels only 20 px left of each point
			// and at y 430.
			testPointPaintHY_B.setStrokeWidth(1.3f);
			testPointPaintHY_B_NEW.setTextSize(20);
			testPointPaintLow.setTextSize(20);
			testPointPaintHigh.setTextSize(20);
			testPointPaintOK.setTextSize(20);
			canvas.drawLine(0, 405, 110000, 405, testPointPaintHY_B_NEW);
			// 画虚线
			Path path1 = new Path();
			path1.moveTo(2, 206);
			path1.lineTo(chartWidth, 206);
			canvas.drawPath(path1, testPointPaintHYLine);

			// 画高压 这一方法在view逻辑上是倒转的，因此在，从顶部分起计算值时要把减数和被减数颠倒位置
			if (dataPoints.size() > 1) {
				for (int i = 1; i < dataPoints.size(); i++) {

					// 两点之间画高压折线
					canvas.drawLine(i * itemWidth, displayY(dataPoints.get(i - 1).getHeight()),
							(i + 1) * itemWidth,
							displayY(dataPoints.get(i).getHeight()),
							testPointPaintHY_B_NEW);

				}
			}
			for (int i = 0; i < dataPoints.size(); i++) {
				float hypoValue1 = dataPoints.get(i).getHeight();// 获取高压数据
				canvas.drawText(dataPoints.get(i).getBloodType(), (i + 1) * itemWidth - 20,
						370 + 60, testPointPaintHY_B_NEW);

				if (hypoValue1 > 160 || hypoValue1 < 110) { // 不正常
					canvas.drawCircle((i + 1) * itemWidth, displayY(hypoValue1), 6, testPointPaintLow);
					canvas.drawText(hypoValue1 + "", (i + 1) * itemWidth - 40,
							displayY(hypoValue1) - 15, testPointPaintLow);
				} else { // 正常
					canvas.drawCircle((i + 1) * itemWidth, displayY(hypoValue1), 6, testPointPaintOK);
					canvas.drawText(hypoValue1 + "", (i + 1) * itemWidth - 40,
							displayY(hypoValue1) - 15, testPointPaintOK);
				}

			}
		}

	}


}
