/*
 * Click handler that closes the dialog held in the given activity's dialogBuilder field when the
 * bound view is tapped.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

final class DismissDialogListener implements android.view.View.OnClickListener {

	final PersonalCenter_Logining_Activity theLoginingActivity;

	DismissDialogListener(PersonalCenter_Logining_Activity loginingActivity) {
		theLoginingActivity = loginingActivity;
	}

	@Override
	public void onClick(View v) {
		theLoginingActivity.dialogBuilder.dismiss();
	}
}
