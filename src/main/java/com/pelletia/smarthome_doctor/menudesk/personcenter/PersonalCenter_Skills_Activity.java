/*
 * Shows and edits the doctor's skills text taken from AppConfig.currentUserInfo. The screen
 * switches between a read-only view with an edit link and an edit mode with a save button. Saving
 * sends the login name and the text to PersonalSkillsTask, which is given this activity.
 * showMessageDialog opens a one-button dialog whose listener, SkillsSaveClickListener, receives
 * the text shown. A SkillsTextWatcher is attached to the field after the stored text is loaded.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.example.smarthome_doctor.R;

/**
 * 个人中心-个人主页-医生所掌握技能的Activity
 *
 */

public class PersonalCenter_Skills_Activity extends BaseActivity implements DialogInterface.OnClickListener{
	
	private TextView titleView;
	private TextView editLink;
	EditText skillsEdit;
	private Button saveButton;
	
	Dialog dialog;
	
	String savedSkills;
    String pendingSkills;
    NiftyDialogBuilder dialogBuilder;
	
	public void backtopre(View v) {
		onBackPressed();
	}
	
	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_activity_skills);
		// 默认设置页面下键盘不弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		titleView = (TextView)findViewById(R.id.tv_actionbar_blue_title);
		titleView.setText(R.string.title_skills);
		skillsEdit = (EditText)findViewById(R.id.et_skills);
		saveButton = (Button)findViewById(R.id.btn_modify_skills);
		saveButton.setOnClickListener(this);
		
		editLink = (TextView)findViewById(R.id.tv_actionbar_blue_right_txt);
		editLink.setText(R.string.edit_link_txt);
		editLink.setOnClickListener(this);
		
		// This setup runs only when a login name is set. Otherwise the field keeps its layout
		// state, and only the text watcher is added.
		if(AppConfig.currentUserInfo.getLoginName() != null) {
			skillsEdit.setText(AppConfig.currentUserInfo.getPersonalSkills());
			String skillsStr=skillsEdit.getText().toString();
			// Empty or null stored skills open straight into edit mode, with the cursor placed at
			// the end of the text.
			if(("").equals(AppConfig.currentUserInfo.getPersonalSkills()) || AppConfig.currentUserInfo.getPersonalSkills()==null) {
				editLink.setVisibility(View.GONE);
				// 保存按钮按钮显示
	        	saveButton.setVisibility(View.VISIBLE);
	        	skillsEdit.setEnabled(true);
	        	skillsEdit.setCursorVisible(true); 
	        	skillsEdit.setSelection(skillsEdit.getText().length());
			}else {
				// Stored text over 1000 characters gets a toast and a disabled field, while the
				// edit link and save button keep their layout visibility. For example, 1001
				// characters lands here, and exactly 1000 goes to the read-only branch.
				if(skillsStr.length()>1000){
					showToast(PersonalCenter_Skills_Activity.this.getString(R.string.max_length_setting_txt));
					skillsEdit.setEnabled(false);
				} else {
					editLink.setVisibility(View.VISIBLE);
					// 保存按钮按钮隐藏
		        	saveButton.setVisibility(View.GONE);
		        	skillsEdit.setEnabled(false);
				}
			}
		}
		
		
		// Added after setText, so loading the stored text does not reach the watcher.
		skillsEdit.addTextChangedListener(new SkillsTextWatcher(this));
		
	}
	
	@Override
	public void onClick(View v) {
		// Save rejects empty text and text over 1000 characters, the same limit checked in
		// onCreate. Any other text is sent as the login name and the skills, in that order.
		switch(v.getId()) {
		case R.id.btn_modify_skills:
			String skills = skillsEdit.getText().toString();
			// 判断不能为空
			if("".equals(skills) || skills == null) {
				showToast(getString(R.string.skills_not_null));
				return;
			}else if(skills.length() > 1000) {
				showToast(getString(R.string.max_length_setting_txt));
				return;
			}else {
				new PersonalSkillsTask(this).execute(new String[]{AppConfig.currentUserInfo.getLoginName(),skills});
			}
			break;
		// The edit link switches to edit mode: the field is enabled, the save button shown, the
		// link hidden and the cursor placed at the end.
		case R.id.tv_actionbar_blue_right_txt:
			skillsEdit.setEnabled(true);
			// 保存按钮按钮显示
        	saveButton.setVisibility(View.VISIBLE);
        	editLink.setVisibility(View.GONE);
        	skillsEdit.setCursorVisible(true); 
			skillsEdit.setSelection(skillsEdit.getText().length());
			break;
		}
	}
	
	/**
	 * The builder is kept in dialogBuilder, so it stays reachable after this method returns. Its
	 * listener receives the same text the dialog shows.
	 */
	public final void showMessageDialog(String text) {
		dialogBuilder = new NiftyDialogBuilder(PersonalCenter_Skills_Activity.this, R.style.dialog_untran);
        dialogBuilder
                .a(getResources().getString(R.string.dialog_title_skills))
                .a(getResources().getColor(R.color.dialog_text_bule))
                .b(text)
                .b(getResources().getColor(R.color.dialog_text_bule))
                .a(true)
                .b()
                .a(com.pelletia.smarthome_doctor.util.dialog.DialogEffect.Flipv)
                .c(getResources().getString(R.string.button_positive_message))
                .a(new SkillsSaveClickListener(this,text))
                .show();
        
	}


	@Override
	public void onReceiveBroadcast(Context arg0, Intent arg1) {
		
	}


	/**
	 * Required by DialogInterface.OnClickListener; this implementation does nothing.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}
	
}
