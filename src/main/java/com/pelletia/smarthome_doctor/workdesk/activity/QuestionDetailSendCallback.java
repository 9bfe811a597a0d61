/*
 * Handles the reply to a send request. It dismisses any progress dialog, shows the reply bar on
 * "1", and reports every other reply in a dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

// 请求成功后显示回复栏
final class QuestionDetailSendCallback implements NetCallback
{

	QuestionDetailSendCallback(WorkDesk_QuestionDetail_Activity activity)
	{
		this.activity = activity;
	}

	public final void onCallback(String response)
	{
		if (this.activity.progressDialog != null)
			this.activity.progressDialog.dismiss();
		if ((response == null) || ("error".equals(response)))
		{
			String message = this.activity.getResources().getString(R.string.server_not_response);
			this.activity.showErrorDialog(message);
			return;
		}
		if ((!"".equals(response)) && ("1".equals(response)))
		{
			// 0 is View.VISIBLE and 8 is View.GONE, so the reply bar takes the start bar's place.
			this.activity.replyBar.setVisibility(0);
			this.activity.startBar.setVisibility(8);
		}
		else if (((!"".equals(response)) && ("0".equals(response))) || ("".equals(response)) || (!"2".equals(response)))
		{
			// The condition above holds for every reply except "2", so "0", "" and unknown replies
			// all show the server error. Only "2" reaches the notice dialog.
			this.activity.showErrorDialog(this.activity.getResources().getString(R.string.server_not_response));
		}
		else
		{
			this.activity.showNoticeDialog(this.activity.getResources().getString(R.string.alt_questionrenlingfail));
		}
	}

	final WorkDesk_QuestionDetail_Activity activity;
}
