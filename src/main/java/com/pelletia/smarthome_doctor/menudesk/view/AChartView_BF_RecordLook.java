/*
 * Wraps the scrollable record chart: it inflates a layout holding a horizontal scroll view and the
 * inner chart, widens the chart when there are many data points, and scrolls to the right end
 * after layout. It registers itself as the inner chart's callback and passes each reported point
 * number on to checkPointListener. checkPointListener must be set before the chart reports a tap.
 */
package com.pelletia.smarthome_doctor.menudesk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;

public class AChartView_BF_RecordLook extends RelativeLayout implements ChartInnerView_BF_RecordLook.CallBack {

	public interface CheckPointLitsener {
		/**
		 * 传递操作数据点点击个数
		 * */
		public void sendcheckmsg(int checkpoint);
	}

	/**
	 * Read by ScrollRightTask, which is why this field and innerLayout are package-visible.
	 */
	HorizontalScrollView scrollView;

	RelativeLayout innerLayout;

	private ChartInnerView_BF_RecordLook chartView;

	private int shortSide = 0;

	public CheckPointLitsener checkPointListener;

	public AChartView_BF_RecordLook(Context context) {
		super(context);
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.doc_aachartviewlook, null);
		chartView = (ChartInnerView_BF_RecordLook) rootView
				.findViewById(R.id.chart);
		chartView.setCallBack(this);
		scrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.scrollView);
		innerLayout = (RelativeLayout) rootView.findViewById(R.id.innerLayout);

		// 获得设备属性
		DisplayMetrics m = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(m);
		int w = m.widthPixels;// 屏幕宽度
		int h = m.heightPixels;// 屏幕高度

		// w和h中的最小值认定为是屏幕的实际边长
		if (w < h) {
			shortSide = w;
		} else if (h < w) {
			shortSide = h;
		}

		// Each point gets one ninth of the short side. For example, a 1080-pixel short side gives
		// 120, so 10 points make the chart (10 + 1) × 120 = 1320 pixels wide. With seven or fewer
		// points, the width from the layout file stays. On a square screen neither branch above
		// runs, and shortSide stays 0.
		int cellWidth = shortSide / 9;

		if (AppConfig.deskItems != null && AppConfig.deskItems.size() > 0) {
			int count = AppConfig.deskItems.size();
			if (count > 7) {// 如果数据点个数大于7个
				chartView.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth + count
						* cellWidth, LayoutParams.FILL_PARENT));
			}

		}

		LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(rootView, lp);
		// 布局完成后滚动到最右端
		scrollView.post(new ScrollRightTask(this));
	}

	@Override
	public void method(int checkPoint) {
		checkPointListener.sendcheckmsg(checkPoint);
	}

}
