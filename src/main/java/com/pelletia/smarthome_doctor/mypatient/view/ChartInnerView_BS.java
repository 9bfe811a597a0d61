/*
 * Plots a series of readings as a dot-and-line chart on a fixed pixel grid. setData stores the
 * list in reverse order, and onDraw lays the points out left to right, one every eighth of the
 * display's shorter side. Each value goes through valueToY, which maps 0–20 onto y 406 up to y 6.
 * Its range picks the colour of the dot and label: outside 2.8–16.7, 13.9–16.7, 2.8–3.9, or the
 * rest. onDraw reads items and textSize, both filled by setData, and calls setData itself when no
 * data has been set yet.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartInnerView_BS extends View {

	/**
	 * Holds the readings in drawing order, which is the reverse of the list passed to setData;
	 * assigning this public field directly skips that reversal and leaves textSize unset.
	 */
	public List<PatientVitals> items;

	/**
	 * Pixel size of the placeholder text, set by setData as 14sp converted through DensityUtil.
	 */
	int textSize;

	/**
	 * Shorter display side minus a 26px margin, recomputed on every onDraw; it fixes the point
	 * spacing and chooses between the two layouts.
	 */
	int shortSide = 0;
	int longSide = 0;


	public ChartInnerView_BS(Context context, AttributeSet attrs) {
		super(context, attrs);

	}


	public ChartInnerView_BS(Context context) {
		super(context);

	}


	// 数值转坐标Y的算法，大于20取顶部，小于0取底部
	private static float valueToY(float s) {
		// Linear map y = 406 - 20*s for s in 0–20: s=10 gives 206, the height of the dashed line;
		// s=0 gives 406, just under the baseline at 405; s=20 gives 6. Values above 20 keep the
		// starting 6, and anything else, including negatives and NaN, falls to 406.
		float y = 6;
		if ((s >= 0) && (s <= 20)) {
			y = 6 + (5 - (s / 4)) * 80;
		} else {
			if (!(s > 20)) {
				y = 406;
			}
		}
		return y;
	}

	/**
	 * 设置数据（倒序保存）
	 *
	 * @param itemsinput 血糖的值集合
	 */
	public final void setData(List<PatientVitals> itemsinput) {
		// A fresh list is built on every call, so earlier data never carries over; a null or empty
		// input leaves an empty list, which onDraw renders as placeholder text.
		this.items = new ArrayList<PatientVitals>();
		this.items.clear();
		if ((itemsinput != null) && (itemsinput.size() > 0)) {
			// Copies from the last element back to the first, so the input's final reading is
			// plotted leftmost.
			for (int n = itemsinput.size() - 1; n >= 0; n--) {
				this.items.add(itemsinput.get(n));
			}
		}
		textSize = DensityUtil.sp2px(this.getContext(), 14f);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Makes sure items is non-null and textSize is set before the drawing code below reads
		// them.
		if (items == null) {
			setData(null);
		}

		// 画轴线
		Paint p_axisLine = new Paint();
		p_axisLine.setAntiAlias(true);// 去掉锯齿
		p_axisLine.setStrokeWidth(3);// 设置线宽
		p_axisLine.setColor(this.getResources().getColor(R.color.vitals_ytvalue));

		Paint p_ordinal = new Paint();
		p_ordinal.setAntiAlias(true);// 去掉锯齿
		p_ordinal.setTextSize(32f);
		p_ordinal.setColor(this.getResources().getColor(R.color.white));

		Paint abnormal_ordinal = new Paint();
		abnormal_ordinal.setAntiAlias(true);// 去掉锯齿
		abnormal_ordinal.setStrokeWidth(3);// 实线的宽
		abnormal_ordinal.setTextSize(32f);
		abnormal_ordinal.setColor(this.getResources().getColor(R.color.abnormal));

		Paint normal_ordinal = new Paint();
		normal_ordinal.setAntiAlias(true);// 去掉锯齿
		normal_ordinal.setStrokeWidth(3);// 实线的宽
		normal_ordinal.setTextSize(32f); // 设置字体大小
		normal_ordinal.setColor(this.getResources().getColor(R.color.normal_blue));

		Paint medium_ordinal = new Paint();
		medium_ordinal.setAntiAlias(true);// 去掉锯齿
		medium_ordinal.setStrokeWidth(3);// 实线的宽
		medium_ordinal.setTextSize(32f); // 设置字体大小
		medium_ordinal.setColor(this.getResources().getColor(R.color.result_half_view));

		Paint p_dash = new Paint();
		p_dash.setStyle(Style.STROKE);
		p_dash.setColor(this.getResources().getColor(R.color.color_light));
		PathEffect effects = new DashPathEffect(new float[]{9, 5, 9, 5}, 1);
		p_dash.setPathEffect(effects);// 虚线路径

		p_dash.setStrokeWidth(1.2f);
		Paint noData = new Paint();
		noData.setStyle(Style.STROKE);
		noData.setColor(this.getResources().getColor(R.color.color_light));// 没有的文字颜色

		noData.setTextSize(textSize);

		// Sizes come from the whole display, not from this view's own bounds, so the layout does
		// not change with the size the view is given.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) this.getContext().getSystemService(this.getContext().WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);

		int width = metrics.heightPixels;
		int height = metrics.widthPixels;
		// Whichever metric is smaller becomes shortSide, so orientation does not matter; for
		// example, a 1080x1920 display gives 1080, then 1054 after the margin.
		if (width < height) {
			shortSide = width;
			longSide = height;
		}
		else if (width > height) {
			shortSide = height;
			longSide = width;
		}
		shortSide = shortSide - 26;

		// Point i sits at x=(i+1)*xInterval; with shortSide 1054 the step is 131, so eight points
		// end at 1048.
		int xInterval = shortSide / 8;

		int lastDataLocationX = 0;
		// The dashed line spans at least shortSide and grows with the data: 8 points at step 131
		// need 1048 ≤ 1054 and keep 1054, while 9 points stretch it to 1179.
		if (items.size() * xInterval <= shortSide) {
			lastDataLocationX = shortSide;
		}
		else {
			lastDataLocationX = items.size() * xInterval;
		}

		// Wider displays get 32px text and 10px dots; the else branch shrinks the text to 20px and
		// most dots to 6px.
		if (shortSide > 840) {
			canvas.drawLine(0, 405, 110000, 405, p_ordinal);

			// 绘制正常血糖数值上限虚线
			Path p_path = new Path();
			p_path.moveTo(2, 206);
			p_path.lineTo(lastDataLocationX, 206);
			if (items.size() > 0) {
				canvas.drawPath((p_path), (p_dash));
			}

			else {
				canvas.drawText("暂无数据", 400, 206, (noData));
			}

			// Starts at 1 so that each segment joins the previous reading at i*xInterval to the
			// current one at (i+1)*xInterval; with fewer than two readings nothing is drawn, and
			// the dots drawn afterwards cover the segment ends.
			for (int i = 1; i < items.size(); i++) {
				canvas.drawLine((i * xInterval), valueToY(items.get(i - 1).getHeight()), ((i + 1) * (xInterval)), valueToY(items.get(i).getHeight()),
						(p_ordinal));

			}

			for (int i = 0; i < items.size(); i++) {
				float s = items.get(i).getHeight();
				// The getBloodType text sits below the baseline, 40px left of the point.
				canvas.drawText(items.get(i).getBloodType(), ((i + 1) * (xInterval) - 40), (436), (p_ordinal));// 画餐后餐前的信息

				// 超出 2.8~16.7 的为异常，13.9~16.7 与 2.8~3.9 之间为临界
				if ((s > 16.7f) || (s < 2.8f)) {
					// This test runs first, so the abnormal colour takes priority; exactly 16.7
					// and exactly 2.8 fall through to the medium branches.
					canvas.drawCircle(((i + 1) * (xInterval)), valueToY(s), 10, (abnormal_ordinal));
					// Above 18.5 the dot is near the top edge (s=19 gives y=26, and 26-15 leaves
					// only 11px for 32px text), so the label moves 35px below the dot instead.
					if (s > 18.5f) {
						canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) + 35), (abnormal_ordinal));
					}
					else {
						canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) - 15), (abnormal_ordinal));
					}

				}
				else if ((s <= 16.7f) && (s >= 13.9f)) {
					// Reached only for 2.8 ≤ s ≤ 16.7, so this colours 13.9 through 16.7
					// inclusive.
					canvas.drawCircle(((i + 1) * (xInterval)), valueToY(s), 10, (medium_ordinal));
					canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) - 15), (medium_ordinal));

				}
				else if ((s <= 3.9f) && (s >= 2.8f)) {
					// S< 3.9但是大于 2.8
					canvas.drawCircle(((i + 1) * (xInterval)), valueToY(s), 10, (medium_ordinal));
					canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) - 15), (medium_ordinal));

				}
				else {
					// Values strictly between 3.9 and 13.9 get the normal colour.
					canvas.drawCircle(((i + 1) * (xInterval)), valueToY(s), 10, (normal_ordinal));// 画实心点,参数（x,y,半径，sa）
					// 这里y使用valueToY 将s转为y坐标
					canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) - 15), (normal_ordinal));
				}
			}
		}

		else {

			// Smaller layout for displays whose shortSide is 840 or less.
			p_axisLine.setStrokeWidth(1.3f);
			p_ordinal.setTextSize(20f);
			abnormal_ordinal.setTextSize(20f);
			medium_ordinal.setTextSize(20f);
			normal_ordinal.setTextSize(20f);

			canvas.drawLine(0, 405, 1100, 405, p_ordinal);

			// 绘制正常血糖数值上限虚线
			Path p_path = new Path();
			p_path.moveTo(2, 206);
			p_path.lineTo(lastDataLocationX, 206);
			if (items.size() > 0) {
				canvas.drawPath((p_path), (p_dash));
			}

			else {
				canvas.drawText("暂无数据", 250, 206, (noData));
			}

			for (int i = 1; i < items.size(); i++) {
				canvas.drawLine((i * xInterval), valueToY(items.get(i - 1).getHeight()), ((i + 1) * (xInterval)), valueToY(items.get(i).getHeight()),
						(p_ordinal));

			}
			for (int i = 0; i < items.size(); i++) {
				float s = items.get(i).getHeight();
				// Labels move up to y=430 and only 20px left of the point, to suit the 20px text.
				canvas.drawText(items.get(i).getBloodType(), ((i + 1) * (xInterval) - 20), (430), (p_ordinal));// 画餐后餐前的信息

				// 超出 2.8~16.7 的为异常，13.9~16.7 与 2.8~3.9 之间为临界
				if ((s > 16.7f) || (s < 2.8f)) {
					canvas.drawCircle(((i + 1) * (xInterval)), valueToY(s), 6, (abnormal_ordinal));
					if (s > 18.5f) {
						canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) + 35), (abnormal_ordinal));
					}
					else {
						canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) - 15), (abnormal_ordinal));
					}
				}
				else if ((s <= 16.7f) && (s >= 13.9f)) {
					canvas.drawCircle(((i + 1) * (xInterval)), valueToY(s), 6, (medium_ordinal));
					canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) - 15), (medium_ordinal));

				}
				else if ((s <= 3.9f) && (s >= 2.8f)) {
					canvas.drawCircle(((i + 1) * (xInterval)), valueToY(s), 10, (medium_ordinal));// 画实心点,参数（x,y,半径，sa）
					canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) - 15), (medium_ordinal));

				}
				else {
					canvas.drawCircle(((i + 1) * (xInterval)), valueToY(s), 6, (normal_ordinal));// 画实心点,参数（x,y,半径，sa）
					// 这里y使用valueToY 将s转为y坐标
					canvas.drawText(String.valueOf(s), ((i + 1) * (xInterval) - 40), (valueToY(s) - 15), (normal_ordinal));
				}
			}
		}

	}
}
