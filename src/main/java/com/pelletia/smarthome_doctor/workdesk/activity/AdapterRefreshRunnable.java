/*
 * Tells the detail activity's list adapter, when run, that its data set changed so the list view
 * redraws its rows.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

final class AdapterRefreshRunnable implements Runnable{

	AdapterRefreshRunnable(WorkDesk_DetailActivity workdeskDetailListViewActivity)
	{
		activity = workdeskDetailListViewActivity;
	}
	
	final WorkDesk_DetailActivity activity;
	
	public final void run()
	{
		activity.adapter.notifyDataSetChanged();
	}
}
