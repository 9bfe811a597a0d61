/*
 * Click listener that dismisses the NiftyDialogBuilder dialog it was given and does nothing more,
 * so the password-setting activity stays open behind it.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

class DialogDismissListener2 implements OnClickListener {
	final PersonalCenter_ForgetPassword_Setting_Activity activity;
	private final NiftyDialogBuilder dialog;
	DialogDismissListener2(final PersonalCenter_ForgetPassword_Setting_Activity activity, final NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View arg0) {
		dialog.dismiss();
	}

}
