/*
 * Watches the skills input and passes each new text through PhoneUtil.filterText. When the result
 * differs from the field's current text, it writes the filtered text back and moves the cursor to
 * the end. The other two TextWatcher callbacks are empty.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

/**
 * 个人专长简介输入框的监听器
 */
final class SkillsTextWatcher implements TextWatcher {
	
	/** 设置个人专长简介的活动 */
	private final PersonalCenter_Skills_Activity activity;
	
	SkillsTextWatcher(PersonalCenter_Skills_Activity activity) {
		this.activity = activity;
	}

	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
		// 过滤输入内容，与当前内容不同时回写并把光标移到末尾
		String editable = PhoneUtil.filterText(s.toString());
		// The field's current text is compared, not s, so no write-back happens when filtering
		// leaves it unchanged.
		String str = activity.skillsEdit.getText().toString();
		if(!str.equals(editable))
		{
			// setText runs this watcher again from inside this call; that nested pass writes
			// nothing once the filtered text equals the field's content.
			activity.skillsEdit.setText(editable);
			// Only a rewritten text puts the cursor at the end; typing elsewhere keeps it in place.
			activity.skillsEdit.setSelection(activity.skillsEdit.length());
		}
    }
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
	    
    }
	
	@Override
    public void afterTextChanged(Editable s)
    {
	    
    }
}
