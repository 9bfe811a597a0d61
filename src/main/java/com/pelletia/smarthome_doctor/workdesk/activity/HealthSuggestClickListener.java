/*
 * Opens the health suggestion screen for the patient shown in the detail activity, passing the
 * patient id and, when the loaded list has pending services, the logged-in doctor's id.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.util.AppConfig;

/**
* 
* 健康建议菜单
*
*/
final class HealthSuggestClickListener implements View.OnClickListener{

	HealthSuggestClickListener(WorkDesk_DetailActivity workdeskDetailListViewActivity)
	{
		activity = workdeskDetailListViewActivity;
	}
	
	final WorkDesk_DetailActivity activity;
	public final void onClick(View arg0)
	{
		Intent intent = new Intent(activity,
				WorkDesk_HealthSuggestActivity.class);
		intent.putExtra("ShpUserID", activity.shpUserId);
		// pendingServices holds the type "3" entries that PatientListTask separates out; with none
		// of them, the suggestion screen gets no DoctorID extra.
		if(activity.pendingServices.size()>0)
		{
			intent.putExtra("DoctorID", AppConfig.currentUserInfo.getUserId());
		}
		activity.startActivity(intent);
	}
}
