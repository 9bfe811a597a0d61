/*
 * Handler callback that runs the send-code button countdown. Each message with what 0, posted once
 * per timer tick by CountdownTimerTask, lowers secondsLeft and updates the button. Messages 1 and
 * 2 are accepted and do nothing.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.Handler;
import android.os.Message;

import com.pelletia.smarthome_doctor.R;

/**
 * 倒计时的消息处理
 */
final class CountdownHandler implements Handler.Callback {
	
	/** 所在的活动 */
	private final PersonalCenter_ModifyPhone_ModifyPhone_Activity activity; 
	/** 倒数的剩余秒数 */
	private int secondsLeft = 121;
	
	CountdownHandler(PersonalCenter_ModifyPhone_ModifyPhone_Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 处理倒计时消息
	 */
	@Override
    public boolean handleMessage(Message msg)
    {
		if(msg.what == 0)
		{
			// 剩余秒数减一
			secondsLeft--;
			// Counting from 121, the first tick shows 120. After 121 ticks the value reaches 0, so
			// the button shows 120 down to 1 and is re-enabled on the next tick.
			if (secondsLeft == 0) 
			{
				// 取消定时器
				activity.countdownTimer.cancel();
				// Resetting here lets a later countdown handled by this same instance start again
				// at 120.
				secondsLeft = 121;
				PersonalCenter_ModifyPhone_ModifyPhone_Activity.markCountdownFinished(activity);
				// 设置按钮可用状态
				activity.sendCodeView.setEnabled(true);
				activity.sendCodeView.setText(activity.getString(R.string.password_retrieve_send_code));
			}
			else
			{
				// 设置按钮不可用状态
				activity.sendCodeView.setEnabled(false);
				activity.sendCodeView.setText(activity.getString(R.string.password_retrieve_send_code_alr, secondsLeft));
			}
		}
		else if(msg.what == 1)
		{
			
		}
		else if(msg.what == 2)
		{
			
		}
		// Returning true marks every message handled, including the empty 1 and 2 cases.
		return true;
    }
}
