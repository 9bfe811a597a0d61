/*
 * Click handler that dismisses the one NiftyDialogBuilder passed to its constructor, so a button
 * inside that dialog can close that same dialog.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class BankDiscountDismissListener implements View.OnClickListener {
    final PersonalCenter_BankDiscount_Activity activity;
    private final NiftyDialogBuilder dialogBuilder;

    BankDiscountDismissListener(PersonalCenter_BankDiscount_Activity activity, NiftyDialogBuilder niftydialogbuilder) {
        this.activity = activity;
        dialogBuilder = niftydialogbuilder;
    }

    @Override
    public final void onClick(View view) {
        // Only the dialog closes; the owning activity stays open.
        dialogBuilder.dismiss();
    }
}
