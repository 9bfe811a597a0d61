package com.pelletia.smarthome_doctor.mypatient.view;

final class ScrollToEndBP implements Runnable {
	
	final AchartView_BP owner;
	
	ScrollToEndBP(AchartView_BP view) {
		owner = view;
	}
	
	@Override
	public final void run() {
		if (owner.patients == null || owner.chartContainer == null) {
			return;
		}
		// Here patients is the scrolling view. The offset clamps to 0 when content fits.
		int maxWidth = owner.chartContainer.getMeasuredWidth() - owner.patients.getWidth();
		if (maxWidth < 0) {
			maxWidth = 0;
		}
		owner.patients.scrollTo(maxWidth, 0);
	}
}
