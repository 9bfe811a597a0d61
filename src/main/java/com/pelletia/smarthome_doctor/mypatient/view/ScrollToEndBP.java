/*
 * Runnable that scrolls an AchartView_BP's horizontal scroll view to its right end, returning
 * early if the scroll view or the chart container is null.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

final class ScrollToEndBP implements Runnable {
	
	final AchartView_BP owner;
	
	ScrollToEndBP(AchartView_BP view) {
		owner = view;
	}
	
	@Override
	public final void run() {
		if (owner.scrollView == null || owner.chartContainer == null) {
			return;
		}
		// The offset clamps to 0 when content fits.
		int maxWidth = owner.chartContainer.getMeasuredWidth() - owner.scrollView.getWidth();
		if (maxWidth < 0) {
			maxWidth = 0;
		}
		owner.scrollView.scrollTo(maxWidth, 0);
	}
}
