/*
 * Scrolls the AChartView_BS_Before scroll view to its right end when run, and does nothing while
 * either view is null.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

final class ScrollToEndBSBefore implements Runnable {
	
	final AChartView_BS_Before owner;
	
	ScrollToEndBSBefore(AChartView_BS_Before view) {
		owner = view;
	}
	
	@Override
	public final void run() {
		if (owner.scrollView == null || owner.chartContainer == null) {
			return;
		}
		// Before the container is measured, this width is 0 and the scroll lands at 0.
		int maxWidth = owner.chartContainer.getMeasuredWidth() - owner.scrollView.getWidth();
		if (maxWidth < 0) {
			maxWidth = 0;
		}
		owner.scrollView.scrollTo(maxWidth, 0);
	}
}
