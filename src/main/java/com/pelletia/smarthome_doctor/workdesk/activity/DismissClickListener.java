/*
 * Closes the given NiftyDialogBuilder when the clicked view fires; the activity reference is
 * stored but the click only dismisses the dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 关闭提示对话框
 *
 */
final class DismissClickListener implements View.OnClickListener {
	/** 对话框 */
	private final NiftyDialogBuilder dialog;
	/** 温馨提醒页面 */
	final WorkDesk_kindlyReminderActivity activity;
	/**
	 * @param dialog NiftyDialogBuilder 对话框
	 */
	DismissClickListener(WorkDesk_kindlyReminderActivity act, NiftyDialogBuilder dialog) {
		this.activity = act;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
