/*
 * Text watcher that runs the watched text through PhoneUtil.filterPassword, writes the result into
 * passwordEdit when it differs, and then moves the cursor to the end.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

class LoginPhoneFormatWatcher implements TextWatcher {
	final PersonalCenter_Logining_Activity activity;
	LoginPhoneFormatWatcher(final PersonalCenter_Logining_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int i, final int i2) {
		final String fommatPhoneNumber = PhoneUtil.filterPassword(s.toString());
		// Comparing first keeps setText from firing the watchers again without end when this
		// watcher sits on passwordEdit itself.
		if (!activity.passwordEdit.getText().toString()
				.equals(fommatPhoneNumber)) {
			activity.passwordEdit.setText(fommatPhoneNumber);

			activity.passwordEdit.setSelection(activity.passwordEdit.length());
		}

	}

	@Override
	public void afterTextChanged(Editable s) {


	}

}
