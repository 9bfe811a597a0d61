/*
 * Scrolls an AChartView_BF's scroll view fully right when run, and does nothing if either view is
 * null.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

final class ScrollToEndBF implements Runnable {
	
	final AChartView_BF owner;
	
	ScrollToEndBF(AChartView_BF view) {
		owner = view;
	}
	
	@Override
	public final void run() {
		if (owner.scrollView == null || owner.chartContainer == null) {
			return;
		}
		// Example: 1500 px of content in a 1080 px viewport scrolls to 420.
		int maxWidth = owner.chartContainer.getMeasuredWidth() - owner.scrollView.getWidth();
		if (maxWidth < 0) {
			maxWidth = 0;
		}
		owner.scrollView.scrollTo(maxWidth, 0);
	}
}
