/*
 * Scrolls the wrapper's horizontal scroll view to its right end, at the inner measured width minus
 * the visible width and never below 0. For example, 1320 − 1080 = 240.
 */
package com.pelletia.smarthome_doctor.menudesk.view;

final class ScrollRightTask implements Runnable {

	final AChartView_BF_RecordLook chartView;

	ScrollRightTask(AChartView_BF_RecordLook view) {
		chartView = view;
	}

	@Override
	public void run() {
		if (chartView.scrollView != null && chartView.innerLayout != null) {
			int rightWidth = chartView.innerLayout.getMeasuredWidth()
					- chartView.scrollView.getWidth();
			if (rightWidth < 0) {
				rightWidth = 0;
			}
			chartView.scrollView.scrollTo(rightWidth, 0);

		}
	}

}
