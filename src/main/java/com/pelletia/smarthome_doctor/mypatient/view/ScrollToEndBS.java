/*
 * Scrolls the AChartView_BS scroll view so the right end of its chart container is in view, and
 * skips this if either view is null.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

final class ScrollToEndBS implements Runnable {
	
	final AChartView_BS owner;
	
	ScrollToEndBS(AChartView_BS view) {
		owner = view;
	}
	
	@Override
	public final void run() {
		if (owner.scrollView == null || owner.chartContainer == null) {
			return;
		}
		int maxWidth = owner.chartContainer.getMeasuredWidth() - owner.scrollView.getWidth();
		if (maxWidth < 0) {
			maxWidth = 0;
		}
		owner.scrollView.scrollTo(maxWidth, 0);
	}
}
