/*
 * Reloads a WorkDeskMyHandleFragment from the start: it sets "fresh" mode, startIndex 0 and
 * pageNumber 1 before loadData runs, then resets the list state.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

/**
 * 用于执行刷新的Runable
 * 
 */
final class RefreshRunnable implements Runnable
{
	final WorkDeskMyHandleFragment fragment;

	RefreshRunnable(WorkDeskMyHandleFragment paramWorkDeskMyHandleFragment)
	{
		this.fragment = paramWorkDeskMyHandleFragment;
	}

	@Override
	public final void run()
	{
		this.fragment.refreshMode = "fresh";
		this.fragment.startIndex = 0;
		this.fragment.pageNumber = 1;
		this.fragment.loadData();
		WorkDeskMyHandleFragment.resetListState(this.fragment);
	}
}
