/*
 * Inflates a layout holding a ChartInnerView_Fetal inside a HorizontalScrollView and widens the
 * inner view to fit the readings in AppConfig.chartReadings, then adds the inflated tree as its
 * child. Above seven readings the width is one column per reading plus one more. Column width is
 * the display's shorter side divided by nine, the same width ChartInnerView_Fetal uses when it
 * draws, so the scrollable area matches the drawn points.
 */
package com.pelletia.smarthome_doctor.workdesk.view.other;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;

public class AChartView_Fetal extends RelativeLayout {
	private ChartInnerView_Fetal chartInnerView;
	private HorizontalScrollView scrollView;
	int itemCount = 0;
	int itemWidth;
	private int screenSize;

	public AChartView_Fetal(Context context) {
		super(context);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.maternity_chart_view_item, null);
		chartInnerView = (ChartInnerView_Fetal) view
				.findViewById(R.id.chartinnerview);
		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.scoll_chartinnerview);

		// 设置图层长度
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;
		// On a square display neither branch runs, screenSize stays 0 and every width derived
		// below is 0.
		if (height < width) {
			screenSize = height;
		} else if (height > width) {
			screenSize = width;
		}
		itemWidth = screenSize / 9;
		if (AppConfig.chartReadings != null
				&& AppConfig.chartReadings.size() > 0) {

			itemCount = AppConfig.chartReadings.size();
			// With seven or fewer readings the inner view keeps the width from the layout file.
			// With ten readings and a 1080 px side, itemWidth is 120 and the width becomes 120 +
			// 120 * 10 = 1320.
			if (itemCount > (7)) {
				chartInnerView.setLayoutParams(new LayoutParams(
						(itemWidth + itemWidth * (itemCount)), LayoutParams.MATCH_PARENT));

			}
		}

		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Posting defers the scroll until the view has been laid out; the call passes 0
		// horizontally and 71 vertically.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.smoothScrollBy(0, 71);
			}
		});
	}
}
