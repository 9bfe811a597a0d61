/*
 * Text watcher that keeps introEdit holding PhoneUtil.filterText of the watched text, and rewrites
 * the field only when the filtered text differs.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

class IntroductionTextWatcher implements TextWatcher {
	final PersonalCenter_Introduction_Activity activity;
	IntroductionTextWatcher(final PersonalCenter_Introduction_Activity activity) {
		this.activity = activity;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, int start, int before, int count) {
		final String fommatPhoneNumber = PhoneUtil.filterText(s.toString());
		// The comparison stops the endless loop that setText would otherwise start by firing this
		// watcher again.
		if (!activity.introEdit.getText().toString().equals(fommatPhoneNumber)) {
			activity.introEdit.setText(fommatPhoneNumber);

			// The cursor moves to the end only after a rewrite, unlike ForgetPasswordTextWatcher,
			// which moves it on every change.
			activity.introEdit.setSelection(activity.introEdit.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
