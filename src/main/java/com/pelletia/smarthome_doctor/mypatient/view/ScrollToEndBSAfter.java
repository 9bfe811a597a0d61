/*
 * Scrolls the AChartView_BS_After scroll view to its right end when run, and does nothing while
 * either view is null.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

final class ScrollToEndBSAfter implements Runnable {
	
	final AChartView_BS_After owner;
	
	ScrollToEndBSAfter(AChartView_BS_After view) {
		owner = view;
	}
	
	@Override
	public final void run() {
		if (owner.scrollView == null || owner.chartContainer == null) {
			return;
		}
		// 800 px of content in a 1080 px viewport gives -280, which is clamped to 0.
		int maxWidth = owner.chartContainer.getMeasuredWidth() - owner.scrollView.getWidth();
		if (maxWidth < 0) {
			maxWidth = 0;
		}
		owner.scrollView.scrollTo(maxWidth, 0);
	}
}
