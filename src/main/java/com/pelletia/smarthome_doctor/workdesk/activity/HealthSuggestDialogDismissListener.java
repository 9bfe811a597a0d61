/*
 * Click handler for a dialog button that only dismisses the NiftyDialogBuilder given at
 * construction. The stored activity is never read by onClick.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class HealthSuggestDialogDismissListener implements View.OnClickListener {

    HealthSuggestDialogDismissListener(WorkDesk_HealthSuggestActivity activity, NiftyDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        this.dialog.dismiss();
    }

    final WorkDesk_HealthSuggestActivity activity;
    private final NiftyDialogBuilder dialog;
}
