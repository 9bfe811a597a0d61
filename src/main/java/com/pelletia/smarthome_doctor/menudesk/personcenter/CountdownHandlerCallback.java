/*
 * Runs the resend-button countdown on the verification activity: each message with what 0, such as
 * the ones CountdownTimerTask2 posts every second, lowers a counter and shows the seconds left,
 * and at zero cancels the timer and re-enables the button.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.Handler;
import android.os.Message;

import com.pelletia.smarthome_doctor.R;

class CountdownHandlerCallback implements Handler.Callback {
	final PersonalCenter_ForgetPassword_VerificationCode_Activity activity;
	CountdownHandlerCallback(final PersonalCenter_ForgetPassword_VerificationCode_Activity activity) {
		this.activity = activity;
	}

	/**
	 * Starting at 121 makes the first tick show 120, and resetting to 121 at zero sets up the next
	 * countdown the same way.
	 */
	private int secondsLeft = 121;

	@Override
	public boolean handleMessage(final Message msg) {
		if (msg.what == 0) {
			secondsLeft--;
			if (secondsLeft == 0) {
				activity.countdownTimer.cancel();
				secondsLeft = 121;
				PersonalCenter_ForgetPassword_VerificationCode_Activity.markActive(activity);
				activity.resendButton.setEnabled(true);

				activity.resendButton
				.setText("重新发送");
			} else {
				activity.resendButton.setEnabled(false);
				activity.resendButton.setText(activity.getString(
						R.string.personcenter_resend, secondsLeft));
			}
		} else if (msg.what == 1) {

		} else if (msg.what == 2) {

		}
		return true;
	}
}
