/*
 * Handles the reply to marking a reminder read. Null or "error" shows the reminder dialog, "1" and
 * "0" each log a different tag with an empty message, and other replies are ignored.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.util.Log;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

// 改变消息已读状态
final class KindlyReminderReadCallback implements NetCallback {
	KindlyReminderReadCallback(WorkDesk_kindlyReminderActivity activity) {
		this.activity = activity;
	}
	public void onCallback(String response) {
		if ((response == null) || (response.toString().equals("error"))) {
			String message = this.activity.getString(R.string.server_not_response);
			this.activity.showReminderDialog(message);
		} else {
			if ((!response.equals("")) && (response.equals("1"))) {
				Log.e("已读状态修改成功", "");
			} else if ((!response.equals("")) && (response.equals("0")))
				Log.e("已读状态修改失败", "");
		}
	}
	final WorkDesk_kindlyReminderActivity activity;
}
