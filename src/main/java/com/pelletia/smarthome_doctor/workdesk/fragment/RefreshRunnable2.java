package com.pelletia.smarthome_doctor.workdesk.fragment;

/**
 * Restarts WorkDeskQuestionFragment from page 1 in "fresh" mode, which clears rows on success, and
 * resets startIndex so photos are fetched from the top row.
 */
final class RefreshRunnable2 implements Runnable {
	final WorkDeskQuestionFragment fragment;

	RefreshRunnable2(WorkDeskQuestionFragment workDeskQuestionFragment) {
		this.fragment = workDeskQuestionFragment;
	}

	@Override
	public void run() {
		fragment.refreshMode = "fresh";
		fragment.startIndex = 0;
		fragment.pageNumber = 1;

		fragment.loadData();
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
	}
}
