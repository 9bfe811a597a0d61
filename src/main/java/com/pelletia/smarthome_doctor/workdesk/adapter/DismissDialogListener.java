/*
 * Dismisses the NiftyDialogBuilder dialog passed in when the attached view is clicked, and does
 * nothing else with it.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class DismissDialogListener implements View.OnClickListener {

	private final NiftyDialogBuilder dialog;

	/**
	 * Constructor of Class DismissDialogListener
	 */
	DismissDialogListener(NiftyDialogBuilder dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
