/*
 * Closes the dialog it was built with whenever the bound view is clicked. Any button on the chat
 * record detail screen can be wired this way to dismiss a NiftyDialogBuilder.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class ChatRecordDismissListener implements View.OnClickListener {
    final WorkDesk_ChatRecordDetail_Activity activity;
    private final NiftyDialogBuilder dialog;

    ChatRecordDismissListener(
            WorkDesk_ChatRecordDetail_Activity workDesk_ChatRecordDetail_Activity,
            NiftyDialogBuilder dialog) {
        this.activity = workDesk_ChatRecordDetail_Activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
};
