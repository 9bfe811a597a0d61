/*
 * Requests the next page of a WorkDeskMyHandleFragment by switching it to "more" mode,
 * incrementing pageNumber and calling loadData, then resets the list state.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

/**
 * 用于执行加载更多的Runable
 * 
 */
final class LoadMoreRunnable  implements Runnable{
	final WorkDeskMyHandleFragment fragment;

	LoadMoreRunnable(WorkDeskMyHandleFragment paramWorkDeskMyHandleFragment)
	{
		this.fragment = paramWorkDeskMyHandleFragment;
	}

	@Override
	public final void run()
	{
		this.fragment.refreshMode = "more";
		this.fragment.pageNumber += 1;
		this.fragment.loadData();
		WorkDeskMyHandleFragment.resetListState(this.fragment);
	}
}
