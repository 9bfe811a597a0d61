/*
 * Click handler that closes the NiftyDialogBuilder dialog given at construction; it also holds a
 * WorkDeskQuestionFragment reference passed in alongside the dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class DismissClickListener implements View.OnClickListener {
	private final NiftyDialogBuilder dialog;
	final WorkDeskQuestionFragment fragment;

	DismissClickListener(WorkDeskQuestionFragment workDeskQuestionFragment,
			NiftyDialogBuilder dialog) {
		this.fragment = workDeskQuestionFragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
