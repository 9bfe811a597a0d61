/*
 * Click handler for a dialog button that closes the given dialog and does nothing else; it changes
 * no fragment or app state.
 */
package com.pelletia.smarthome_doctor;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class DismissClickListener implements View.OnClickListener {
	final MenuFragment fragment;
	private final NiftyDialogBuilder dialog;

	DismissClickListener(MenuFragment fragment, NiftyDialogBuilder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
