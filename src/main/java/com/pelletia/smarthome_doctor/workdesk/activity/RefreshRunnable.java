/*
 * Reloads the detail list from page one: sets refresh mode FRESH so PatientListTask clears both
 * lists, requests services, stops the refresh indicator and stops the adapter's player.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

/** 下拉刷新
* 
*/
final class RefreshRunnable implements Runnable{

	RefreshRunnable(WorkDesk_DetailActivity workdeskDetailListViewActivity)
	{
		activity = workdeskDetailListViewActivity;
	}
	
	final WorkDesk_DetailActivity activity;
	
	public final void run()
	{
		activity.refreshMode = "FRESH";
		activity.pageNo = 1;
		// 请求网络数据
		activity.loadServices();

		WorkDesk_DetailActivity.stopRefreshing(activity);

		// adapter must already exist here; PatientListTask creates it on the first successful
		// load.
		activity.adapter.stopPlayer();

	}
}
