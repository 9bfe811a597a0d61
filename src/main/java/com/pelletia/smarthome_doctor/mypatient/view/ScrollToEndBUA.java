/*
 * Scrolls the AChartView_BUA scroll view fully right when run, and skips this if the scroll view
 * or the container is null.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

final class ScrollToEndBUA implements Runnable {
	
	final AChartView_BUA owner;
	
	ScrollToEndBUA(AChartView_BUA view) {
		owner = view;
	}
	
	@Override
	public final void run() {
		if (owner.scrollView == null || owner.chartContainer == null) {
			return;
		}
		// Offset is content width minus viewport width: 1300 minus 1080 gives 220.
		int maxWidth = owner.chartContainer.getMeasuredWidth() - owner.scrollView.getWidth();
		if (maxWidth < 0) {
			maxWidth = 0;
		}
		owner.scrollView.scrollTo(maxWidth, 0);
	}
}
