/*
 * Click handler that closes the question detail activity by calling finish on it.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;

final class QuestionDetailFinishListener implements View.OnClickListener
{

	QuestionDetailFinishListener(WorkDesk_QuestionDetail_Activity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		this.activity.finish();
	}

	final WorkDesk_QuestionDetail_Activity activity;
}
