/*
 * Click listener that dismisses the NiftyDialogBuilder dialog it was given and leaves the
 * verification activity, its buttons and its countdown untouched.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

class VerificationDialogDismissListener implements OnClickListener {
	private final NiftyDialogBuilder dialog;
	final PersonalCenter_ForgetPassword_VerificationCode_Activity activity;
	VerificationDialogDismissListener(
			final PersonalCenter_ForgetPassword_VerificationCode_Activity activity,
			final NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}

}
