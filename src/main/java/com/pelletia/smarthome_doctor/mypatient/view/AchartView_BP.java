/*
 * Inflates a chart layout that scrolls sideways in its only constructor and sets a thin line view
 * near its top. It sizes the inner chart from the shared reading count and queues a ScrollToEndBP
 * runnable on the scroll view. No data is handed to the inner chart in this class.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;

/**
 * Puts the inner chart inside a horizontal scroll view. The width comes from
 * AppConfig.chartReadings, not from a list passed in.
 */
public class AchartView_BP extends RelativeLayout{
	private boolean scrolled = false;
	/**
	 * Kept so the layout can be inflated from the context passed in.
	 */
	private Context context;
	private ChartInnerView_BP chartView;
	HorizontalScrollView scrollView = null;
	RelativeLayout chartContainer = null;
	
	private int availableSize;
	public AchartView_BP(Context context) {
		super(context);
		this.context = context;
		View convertView = LayoutInflater.from(this.context).inflate(R.layout.item_chartview_bp, null);

		chartView = (ChartInnerView_BP) convertView.findViewById(R.id.item_chart_inner_bp);
		scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scroll_for_chart_bp);
		chartContainer = (RelativeLayout) convertView.findViewById(R.id.chartView_layout_bp);
		TextView tv = (TextView) convertView.findViewById(R.id.chartview_bp_line);

		// The line view spans the full width, is 20 px high and sits 100 px below the top of its
		// parent.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20);
		rlp.setMargins(0, 100, 0, 0);
		tv.setLayoutParams(rlp);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		int tempSize = 0;
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		// On a square screen, tempSize stays 0 and availableSize becomes -26.
		if (height < width) {
			tempSize = height;
		} else if (height > width) {
			tempSize = width;
		}
		availableSize = tempSize - 26;
		// Cells here are a ninth of the shorter side, yet the default still counts eight. For 1080
		// px, cell_w is 1054/9 = 117, so seven or fewer readings give 946 px and ten give
		// 117+1170+10 = 1297 px.
		int cell_w = availableSize / 9;
		if(AppConfig.chartReadings != null && AppConfig.chartReadings.size() > 0 && AppConfig.chartReadings.size() > 7) {
		    chartView.setLayoutParams(new LayoutParams(cell_w + (cell_w * AppConfig.chartReadings.size()) + 10, LayoutParams.MATCH_PARENT));
		} else {
		    chartView.setLayoutParams(new LayoutParams(cell_w * 8 + 10, LayoutParams.MATCH_PARENT));
		}
		addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
        
		if (!scrolled) {
            // The runnable runs later on the UI thread, after construction.
            scrollView.post(new ScrollToEndBP(this));
		}
	}	
}
