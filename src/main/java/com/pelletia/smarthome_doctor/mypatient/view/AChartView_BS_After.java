/*
 * Wraps an inflated chart layout that scrolls sideways and passes the records to the inner chart
 * through setData. Both constructors run initView. It derives a cell width from the shorter screen
 * side, widens the chart once there are more than seven records, adds the layout at full size and
 * queues a ScrollToEndBSAfter runnable. With the one-argument constructor, patients is null, so
 * the chart receives null and keeps eight cells.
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

public class AChartView_BS_After extends RelativeLayout {
		HorizontalScrollView scrollView = null;
		RelativeLayout chartContainer = null;
		private ChartInnerView_BS_After chartView = null;
		private List<PatientVitals> patients = null;
		
		private int availableSize;
		
		private boolean scrolled = false;

		public AChartView_BS_After(Context context, List<PatientVitals> patients) {
			super(context);
			this.patients = patients;
			initView();
		}

		public AChartView_BS_After(Context context) {
			super(context);
			initView();
		}

		private void initView() {
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chartview_bs_after, null);
			chartView = (ChartInnerView_BS_After) convertView.findViewById(R.id.civ_inner_bsafter);

			chartView.setData(patients);
			
			scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll_for_chart_bs_after);
			chartContainer = (RelativeLayout) convertView.findViewById(R.id.chartView_layout_bs_after);

			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);

			int tempSize = 0;
			int height = dm.heightPixels;
			int width = dm.widthPixels;

			// When height equals width, tempSize stays 0, so availableSize is -26 and cell_w is
			// -3.
			if (height < width) {
				tempSize = height;
			} else if (height > width) {
				tempSize = width;
			}
			availableSize = tempSize - 26;
			// For a 1200x1920 screen, availableSize is 1174 and cell_w is 146, so up to seven
			// records give 146*8+10 = 1178 px and eight give 146+1168+10 = 1324 px.
			int cell_w = availableSize / 8;
			if(patients != null && patients.size() > 0 && patients.size() > 7) {
			    chartView.setLayoutParams(new LayoutParams(cell_w + (cell_w * patients.size()) + 10, LayoutParams.MATCH_PARENT));
			} else {
			    chartView.setLayoutParams(new LayoutParams(cell_w * 8 + 10, LayoutParams.MATCH_PARENT));
			}
			addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
			if (!scrolled) {
	            // post delays the runnable until the UI thread handles its queue, after initView
	            // has returned.
	            scrollView.post(new ScrollToEndBSAfter(this));
			}
		}
}
