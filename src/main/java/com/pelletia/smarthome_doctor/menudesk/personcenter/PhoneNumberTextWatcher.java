/*
 * Re-filters each change through PhoneUtil.filterPassword and puts the filtered text into the
 * activity's newPasswordEdit.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

/**
 * 输入框文本格式化监听器
 */
final class PhoneNumberTextWatcher implements TextWatcher {
	final PersonalCenter_ForgetPassword_Setting_Activity activity;

	PhoneNumberTextWatcher(PersonalCenter_ForgetPassword_Setting_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is written back only when the filtered text differs. If this watcher is
		// attached to newPasswordEdit, that check stops setText from re-triggering it endlessly.
		String phoneNumber = PhoneUtil.filterPassword(s.toString());
		if (!activity.newPasswordEdit.getText().toString().equals(phoneNumber)) {
			activity.newPasswordEdit.setText(phoneNumber);
			// setText resets the cursor, so it is moved to the end after a replacement.
			activity.newPasswordEdit.setSelection(activity.newPasswordEdit.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
