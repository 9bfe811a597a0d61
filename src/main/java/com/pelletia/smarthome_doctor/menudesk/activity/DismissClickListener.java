/*
 * Click listener that dismisses one dialog builder; showDialog in the feedback activity gives it
 * the builder it is building, so that prompt's button closes the same prompt.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 取消对话框
 */
final class DismissClickListener implements View.OnClickListener {
    final PersonalCenter_FeedBack_Activity activity;
    private final NiftyDialogBuilder dialog;

    DismissClickListener(PersonalCenter_FeedBack_Activity activity, NiftyDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss(); // 取消 按钮
    }
}
