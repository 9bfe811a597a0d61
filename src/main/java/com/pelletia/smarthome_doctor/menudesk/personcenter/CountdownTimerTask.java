/*
 * TimerTask that posts message 2 to the activity's handler once, when constructed, and message 0
 * on each run. CountdownHandler counts down on 0 and ignores 2.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import java.util.TimerTask;

/**
 * 用于倒数的定时任务，每次执行时发送一次提示
 */
final class CountdownTimerTask extends TimerTask {
	
	/** 所在的活动 */
	private final PersonalCenter_ModifyPhone_ModifyPhone_Activity activity;
	
	public CountdownTimerTask(PersonalCenter_ModifyPhone_ModifyPhone_Activity activity) {
		this.activity = activity;
		activity.handler.sendEmptyMessage(2);
	}
	
	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
