/*
 * When the popup is dismissed, resets the activity's refreshImage to the allconsult_history
 * drawable.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.widget.PopupWindow;

import com.pelletia.smarthome_doctor.R;

final class QuestionDetailPopupDismissListener implements PopupWindow.OnDismissListener
{

	QuestionDetailPopupDismissListener(WorkDesk_QuestionDetail_Activity activity)
	{
		this.activity = activity;
	}

	public final void onDismiss()
	{
		this.activity.refreshImage.setImageResource(R.drawable.allconsult_history);
	}

	final WorkDesk_QuestionDetail_Activity activity;
}
