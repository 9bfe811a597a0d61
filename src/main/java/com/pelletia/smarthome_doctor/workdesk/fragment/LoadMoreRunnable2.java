/*
 * Loads the next page of WorkDeskQuestionFragment in "more" mode, which appends rows, then stops
 * the list's refresh and load-more indicators.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

final class LoadMoreRunnable2 implements Runnable {
	final WorkDeskQuestionFragment fragment;

	LoadMoreRunnable2(WorkDeskQuestionFragment workDeskQuestionFragment) {
		this.fragment = workDeskQuestionFragment;
	}

	@Override
	public void run() {
		fragment.refreshMode = "more";
		fragment.pageNumber++;
		fragment.loadData();
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
	}
}
