/*
 * Text watcher that runs the watched text through PhoneUtil.filterPassword, writes the result into
 * confirmPasswordEdit, and keeps the cursor at the end.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

class ForgetPasswordTextWatcher implements TextWatcher {
	final PersonalCenter_ForgetPassword_Setting_Activity activity;
	ForgetPasswordTextWatcher(final PersonalCenter_ForgetPassword_Setting_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int i, final int i2) {
		final String fommatPhoneNumber = PhoneUtil.filterPassword(s.toString());
		if (!activity.confirmPasswordEdit.getText().toString()
				.equals(fommatPhoneNumber)) {
			// Writing only when the text differs matters because setText fires the watchers again;
			// if this watcher sits on confirmPasswordEdit, the second pass finds equal text and
			// stops.
			activity.confirmPasswordEdit.setText(fommatPhoneNumber);

		}

		// Runs on every change, even when nothing was rewritten.
		activity.confirmPasswordEdit.setSelection(activity.confirmPasswordEdit
				.length());

	}

	@Override
	public void afterTextChanged(Editable s) {


	}

}
