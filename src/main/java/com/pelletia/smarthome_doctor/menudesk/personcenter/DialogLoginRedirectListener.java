/*
 * Click listener that dismisses its dialog, opens the login activity with "modify" set to true and
 * the activity's phone as "username", then finishes the password-setting activity.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

class DialogLoginRedirectListener implements OnClickListener {
	final PersonalCenter_ForgetPassword_Setting_Activity activity;
	private final NiftyDialogBuilder dialog;
	DialogLoginRedirectListener(final PersonalCenter_ForgetPassword_Setting_Activity activity, final NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View arg0) {
		dialog.dismiss();
		final Intent intent2 = new Intent();
		intent2.setClass(activity, PersonalCenter_Logining_Activity.class);
		intent2.putExtra("modify", true);
		intent2.putExtra("username", activity.phone);
		activity.startActivity(intent2);
		// Finishing after startActivity takes the setting screen off the back stack, so Back from
		// the login screen does not return to it.
		activity.finish();

	}
}
