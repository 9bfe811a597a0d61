/*
 * Requests the next page of services for the detail list: sets the refresh mode to MORE and
 * advances pageNo before loadServices reads them, then stops the refresh indicator.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

/** 加载更多
* 
*/
final class LoadMoreRunnable implements Runnable{

	LoadMoreRunnable(WorkDesk_DetailActivity workdeskDetailListViewActivity)
	{
		activity = workdeskDetailListViewActivity;
	}
	
	final WorkDesk_DetailActivity activity;
	
	public final void run()
	{
		activity.refreshMode = "MORE";
		activity.pageNo++;
		// 请求网络数据
		activity.loadServices();
		WorkDesk_DetailActivity.stopRefreshing(activity);
	}
}
