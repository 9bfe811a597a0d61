package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.R;

/**
 * 输入个人专长内容对话框的点击监听器
 */
final class SkillsSaveClickListener implements View.OnClickListener {
	
	/** 设置个人专长简介的活动 */
	private final PersonalCenter_Skills_Activity activity;
	/** 对话框中按钮的显示名称 */
	private final String label; 

	SkillsSaveClickListener(PersonalCenter_Skills_Activity activity, String label) {
		this.activity = activity;
		this.label = label;
	}

	@Override
    public void onClick(View view)
    {
		/* 如果是保存按钮，则保存个人专长简介 */
		if(activity.getString(R.string.text_dialog_save).equals(label))
		{
			// Only a label equal to text_dialog_save saves. Any other label just closes the
			// dialog.
			activity.savedSkills = activity.skillsEdit.getText().toString();
			Intent intent = new Intent();
			// 把返回数据存入Intent
			intent.putExtra("personalskills", activity.savedSkills);
			// 设置返回数据
			activity.setResult(Activity.RESULT_OK, intent);
			// The skills go back under "personalskills" with RESULT_OK. finish takes effect after
			// this handler returns, so the dismiss below still runs.
			activity.finish();
		}
		// 关闭对话框
    	activity.dialogBuilder.dismiss();
    }
}
