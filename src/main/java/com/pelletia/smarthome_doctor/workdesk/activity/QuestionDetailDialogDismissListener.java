/*
 * Click handler that only dismisses the NiftyDialogBuilder passed in at construction. The stored
 * activity is never read by onClick.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class QuestionDetailDialogDismissListener implements View.OnClickListener
{

	QuestionDetailDialogDismissListener(WorkDesk_QuestionDetail_Activity activity, NiftyDialogBuilder dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view)
	{
		this.dialog.dismiss();
	}

	final WorkDesk_QuestionDetail_Activity activity;
	private final NiftyDialogBuilder dialog;
}
