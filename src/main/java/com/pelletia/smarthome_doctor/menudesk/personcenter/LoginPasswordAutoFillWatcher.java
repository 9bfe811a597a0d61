/*
 * Text watcher for the login screen. On each change it reads the saved "name" and "password"
 * entries from the private "password" preferences, shows the saved password when phoneEdit matches
 * the saved name, and clears the password field otherwise.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

class LoginPasswordAutoFillWatcher implements TextWatcher {
	final PersonalCenter_Logining_Activity activity;
	LoginPasswordAutoFillWatcher(final PersonalCenter_Logining_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int i, final int i2) {
		final String phoneNumberText = activity.phoneEdit.getText().toString(); // 获取输入的手机号
		// The preferences are read again on every change, so a login saved elsewhere shows up on
		// the next keystroke.
		final SharedPreferences shared = activity.getApplicationContext()
				.getSharedPreferences("password", Context.MODE_PRIVATE);

		if (shared != null) {
			// 查找是否保存过用户的密码
			final String mobile = shared.getString("name", "");
			final String password2 = shared.getString("password", "");

			// Any number other than the saved one, including one that is only partly typed, clears
			// the password.
			if (!phoneNumberText.equals(mobile)) {// 手机号与保存的不一致时，清空密码
				activity.passwordEdit.setText("");

			} else {
				activity.passwordEdit.setText(password2);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {


	}

}
