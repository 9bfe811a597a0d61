/*
 * Confirm listener for the introduction dialog. When it is built with the button_sure text, it
 * returns introEdit's text as the "introduction" extra with result code 1 and finishes the
 * activity; in every case it dismisses dialogBuilder.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelletia.smarthome_doctor.R;

class SaveIntroductionClickListener implements OnClickListener {
	final PersonalCenter_Introduction_Activity activity;
	private final String confirmText;
	SaveIntroductionClickListener(final PersonalCenter_Introduction_Activity activity, final String confirmText) {
		this.activity = activity;
		this.confirmText = confirmText;
	}

	@Override
	public void onClick(final View arg0) {
		// Any other text, such as an error message, only closes the dialog and keeps the user on
		// the screen.
		if((activity.getString(R.string.button_sure).equals(confirmText))){

			activity.pendingText2 = activity.introEdit.getText()
					.toString();
			final Intent data = new Intent();
			data.putExtra("introduction", activity.pendingText2);
			activity.setResult(1, data);
			activity.finish();
		}
		// This still runs after finish, since finish does not end this method.
		activity.dialogBuilder.dismiss();
	}

}
