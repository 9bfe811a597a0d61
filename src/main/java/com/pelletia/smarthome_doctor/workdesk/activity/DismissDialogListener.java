/*
 * Closes the given dialog when the bound view is clicked. It is built with the memo screen's
 * activity first and the dialog second.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class DismissDialogListener implements View.OnClickListener {
    final WorkDesk_AddMemoActivity activity;
    private final NiftyDialogBuilder dialog;
    DismissDialogListener(WorkDesk_AddMemoActivity paramNiftyDialogBuilder, NiftyDialogBuilder dialog) {
        this.activity = paramNiftyDialogBuilder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
