/*
 * Restores the green add icon on the health suggestion screen's refresh image whenever the popup
 * window closes.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.widget.PopupWindow;

import com.pelletia.smarthome_doctor.R;

/**
 * 
 * 弹窗消失监听
 *
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener{

	PopupDismissListener(WorkDesk_HealthSuggestActivity activity1)
	{
		activity = activity1;
	}
	
	final WorkDesk_HealthSuggestActivity activity;
	
	public void onDismiss()
	{
		activity.refreshImage.setImageResource(R.drawable.workdesk_health_suggest_list_add_green);
	}
}
