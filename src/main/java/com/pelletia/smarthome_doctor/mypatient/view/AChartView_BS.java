/*
 * Wraps an inflated chart layout that scrolls sideways, passes the records to the inner chart
 * through setData and sizes that chart by the record count. Both constructors run initView, which
 * measures the shorter screen side, sets the chart width and queues a ScrollToEndBS runnable.
 * Unlike a full-width wrapper, this one adds its layout only availableSize wide. A null list from
 * the one-argument constructor gives the default eight-cell width.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import java.util.List;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;

public class AChartView_BS extends RelativeLayout {
		HorizontalScrollView scrollView = null;
		RelativeLayout chartContainer = null;
		private ChartInnerView_BS chartView = null;
		private List<PatientVitals> patients = null;
		
		private int availableSize;
		
		private boolean scrolled = false;

		public AChartView_BS(Context context, List<PatientVitals> patients) {
			super(context);
			this.patients = patients;
			initView();
		}

		public AChartView_BS(Context context) {
			super(context);
			
			initView();
		}

		private void initView() {
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chartview_bs, null);
			chartView = (ChartInnerView_BS) convertView.findViewById(R.id.civ_inner);

			chartView.setData(patients);
			
			scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll_for_chart_bs);
			chartContainer = (RelativeLayout) convertView.findViewById(R.id.chartView_layout_bs);

			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);

			int tempSize = 0;
			int height = dm.heightPixels;
			int width = dm.widthPixels;

			// If the screen is square, tempSize stays 0 and availableSize turns negative.
			if (height < width) {
				tempSize = height;
			} else if (height > width) {
				tempSize = width;
			}
			availableSize = tempSize - 26;
			// For a 720x1280 screen, availableSize is 694 and cell_w is 86, so seven or fewer
			// records give 698 px and nine give 86+774+10 = 870 px.
			int cell_w = availableSize / 8;
			if(patients != null && patients.size() > 0 && patients.size() > 7) {
			    chartView.setLayoutParams(new LayoutParams(cell_w + (cell_w * patients.size()) + 10, LayoutParams.MATCH_PARENT));
			} else {
			    chartView.setLayoutParams(new LayoutParams(cell_w * 8 + 10, LayoutParams.MATCH_PARENT));
			}
			// The layout is 694 px wide on that screen, and the wider chart scrolls inside it.
			addView(convertView, new LayoutParams(availableSize, LayoutParams.MATCH_PARENT));
	
			if (!scrolled) {
	            // The runnable is queued for the UI thread and does not run during construction.
	            scrollView.post(new ScrollToEndBS(this));
			}
		}
}
