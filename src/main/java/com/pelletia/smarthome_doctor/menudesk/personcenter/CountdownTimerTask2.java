/*
 * Timer task that posts message 0 to the activity's handler on each run, and message 2 once when
 * it is constructed, so the UI work happens on the handler's thread.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import java.util.TimerTask;

public class CountdownTimerTask2 extends TimerTask {
	final PersonalCenter_ForgetPassword_VerificationCode_Activity activity;

	public CountdownTimerTask2(final PersonalCenter_ForgetPassword_VerificationCode_Activity activity) {
		this.activity = activity;
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}

}
