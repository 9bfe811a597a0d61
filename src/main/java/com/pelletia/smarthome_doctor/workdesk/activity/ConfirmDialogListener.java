package com.pelletia.smarthome_doctor.workdesk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.R;

/**
 * 新增或编辑模版
 *
 */
final class ConfirmDialogListener implements View.OnClickListener {
	/** Reply_Template_AddEdit_Activity */
	final Reply_Template_AddEdit_Activity activity;
	/** 编辑或者新增标记 */
	private final String mode;
	/**
	 * @param act Reply_Template_AddEdit_Activity
	 * @param flag String 编辑或者新增标记
	 */
	ConfirmDialogListener(Reply_Template_AddEdit_Activity act, String flag) {
		this.activity = act;
		this.mode = flag;
	}
	@Override
	public final void onClick(View v) {
		// Mode is the dialog's message; only the edit and add success messages return title and
		// content as RESULT_OK extras and finish.
		if (this.activity.getString(R.string.reply_template_add_update_template_success).equals(mode)
				|| this.activity.getString(R.string.reply_template_add_save_template_success).equals(mode)) {
			this.activity.titleText = this.activity.titleEdit.getText().toString();
			this.activity.contentText = this.activity.contentEdit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("title", this.activity.titleText);
			intent.putExtra("content", this.activity.contentText);
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
		}
		// Runs for every mode, including after finish(), so dialogBuilder must already be set.
		this.activity.dialogBuilder.dismiss();
	}
}
