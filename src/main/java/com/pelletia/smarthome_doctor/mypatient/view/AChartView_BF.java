/*
 * Wraps an inflated chart layout that scrolls sideways and sizes its inner chart by the number of
 * records. Both constructors run initView. It hands the records to the inner chart, derives a cell
 * width from the shorter screen side, sets the chart width, adds the layout to this view and
 * queues a ScrollToEndBF runnable on the scroll view. The one-argument constructor leaves patients
 * null, so the chart gets null and the default eight-cell width.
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
import com.pelletia.smarthome_doctor.util.AppConfig;

public class AChartView_BF extends RelativeLayout {

	HorizontalScrollView scrollView = null;
	RelativeLayout chartContainer = null;
	private ChartInnerView_BF chartView = null;
	private int availableSize;
	private boolean scrolled = false;
	private List<PatientVitals> patients = null;

	public AChartView_BF(Context context, List<PatientVitals> patients) {
		super(context);
		this.patients = patients;
		initView();
	}

	public AChartView_BF(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chartview_bf, null);
		chartView = (ChartInnerView_BF) convertView.findViewById(R.id.civ_inner_bf);

		chartView.setRecords(patients);

		scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll_for_chart);
		chartContainer = (RelativeLayout) convertView.findViewById(R.id.chartView_layout_gxy);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int tempSize = 0;
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		// On a square screen neither branch runs, so tempSize stays 0, availableSize becomes -26
		// and cell_w becomes -3.
		if (height < width) {
			tempSize = height;
		} else if (height > width) {
			tempSize = width;
		}
		availableSize = tempSize - 26;
		// Eight cells fill the shorter side less 26 px. For a 1080x1920 screen, availableSize is
		// 1054 and cell_w is 131, so seven or fewer records give 131*8+10 = 1058 px and ten give
		// 131+1310+10 = 1451 px.
		int cell_w = availableSize / 8;
		// Above seven records the width is one cell per entry plus one. The count comes from
		// the records passed to this view.
		if(patients != null && patients.size() > 0 && patients.size() > 7) {
			chartView.setLayoutParams(new LayoutParams(cell_w + (cell_w * patients.size()) + 10, LayoutParams.MATCH_PARENT));
		} else {
			chartView.setLayoutParams(new LayoutParams(cell_w * 8 + 10, LayoutParams.MATCH_PARENT));
		}
		addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	   
		if (!scrolled) {
            // post runs the runnable later on the UI thread rather than inside the constructor.
            scrollView.post(new ScrollToEndBF(this));
		}
	}

}
