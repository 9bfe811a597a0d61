/*
 * Inflates the blood-pressure history layout and sizes its ChartInnerView_BP_NEW so the
 * HorizontalScrollView around it can scroll through one column per reading in
 * AppConfig.chartReadings. Column width is the display's shorter side minus 26, divided by eight.
 * ChartInnerView_BP_NEW.onDraw uses the same formula, so the width set here matches the columns
 * drawn there. After adding the inflated tree as its child, it posts a scroll to run once layout
 * is done.
 */
package com.pelletia.smarthome_doctor.workdesk.view.other;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;

public class AchartView_BP_NEW extends RelativeLayout {
	private ChartInnerView_BP_NEW chartView;
	private Context context;
	private int screenWidth;
	private boolean scrollPending = false;
	HorizontalScrollView scrollView;
	RelativeLayout chartContainer;

	public AchartView_BP_NEW(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.history_bp_view, null);
		chartView = (ChartInnerView_BP_NEW) view
				.findViewById(R.id.bp_chartinnerview);
		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.bp_scoll_chartinnerview);
		chartContainer = (RelativeLayout) view
				.findViewById(R.id.chartContainer);
		// 设置图层长度
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;
		// On a square display neither branch runs, so screenWidth is 0 before the subtraction and
		// itemWidth becomes -26 / 8 = -3.
		if (height < width) {
			screenWidth = height;
		} else if (height > width) {
			screenWidth = width;
		}
		screenWidth = screenWidth - 26;
		// For a 1080 px side: 1080 - 26 = 1054, and 1054 / 8 = 131.
		int itemWidth = screenWidth / 8;

		// Above seven readings the view gets one extra column plus 15 px: ten readings at 131 px
		// give 131 + 1310 + 15 = 1456. Otherwise the width is fixed at eight columns plus 15, 1063
		// px, so short histories still fill the screen.
		if (AppConfig.chartReadings != null && AppConfig.chartReadings.size() > 0
				&& AppConfig.chartReadings.size() > 7) {
			chartView.setLayoutParams(new LayoutParams(
					(itemWidth + itemWidth * (AppConfig.chartReadings.size()) + 15),
					LayoutParams.MATCH_PARENT));
		} else {
			chartView.setLayoutParams(new LayoutParams(
					(itemWidth * 8 + 15), LayoutParams.MATCH_PARENT));
		}
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		if (scrollPending == false) {
			// Posting defers the scroll until the scroll view has been laid out; it passes 0
			// horizontally and 26 vertically.
			scrollView.post(new Runnable() {
				public void run() {
					Log.e("scrollPending", "scrollPending");
					scrollView.smoothScrollBy(0, 26);

				}
			});
		}
	}
}
