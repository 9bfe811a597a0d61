/*
 * Wraps an inflated chart layout that scrolls sideways and passes the records to the inner chart
 * through setPoints. Both constructors run initView. It derives an eighth-of-screen cell width,
 * gives the chart one cell per record beyond seven, adds the layout at full size and queues a
 * ScrollToEndBUA runnable on the scroll view. Without a list, the chart gets null and stays eight
 * cells wide.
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

public class AChartView_BUA extends RelativeLayout {
		HorizontalScrollView scrollView = null;
		RelativeLayout chartContainer = null;
		private ChartInnerView_BUA chartView = null;
		private List<PatientVitals> patients = null;
		
		private int availableSize;
		
		private boolean scrolled = false;
		
		
		public AChartView_BUA(Context context, List<PatientVitals> patients) {
			super(context);
			this.patients = patients;
			initView();
		}

		public AChartView_BUA(Context context) {
			super(context);
			initView();
		}

		private void initView() {
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chartview_bua, null);
			chartView = (ChartInnerView_BUA) convertView.findViewById(R.id.civ_inner_bua);

			chartView.setPoints(patients);
			
			scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll_for_chart_bua);
			chartContainer = (RelativeLayout) convertView.findViewById(R.id.chartView_layout_bua);

			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);

			int tempSize = 0;
			int height = dm.heightPixels;
			int width = dm.widthPixels;

			// If height equals width, tempSize stays 0, giving availableSize -26 and cell_w -3.
			if (height < width) {
				tempSize = height;
			} else if (height > width) {
				tempSize = width;
			}
			availableSize = tempSize - 26;
			// For a 1440x2560 screen, availableSize is 1414 and cell_w is 176, so seven or fewer
			// records give 176*8+10 = 1418 px and twenty give 176+3520+10 = 3706 px.
			int cell_w = availableSize / 8;
			if(patients != null && patients.size() > 0 && patients.size() > 7) {
			    chartView.setLayoutParams(new LayoutParams(cell_w + (cell_w * patients.size()) + 10, LayoutParams.MATCH_PARENT));
			} else {
			    chartView.setLayoutParams(new LayoutParams(cell_w * 8 + 10, LayoutParams.MATCH_PARENT));
			}
			addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
			if (!scrolled) {
	            // post queues the runnable for the UI thread, so it runs after the constructor
	            // returns.
	            scrollView.post(new ScrollToEndBUA(this));
			}
		}
		
}
