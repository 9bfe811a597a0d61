/*
 * Click listener that dismisses the NiftyDialogBuilder dialog passed to it; a click acts only on
 * that dialog, not on the stored fragment.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 隐藏dialog
 */
final class DismissClickListener implements View.OnClickListener {
    final MyPatientCaseFragment fragment;
    private final NiftyDialogBuilder dialog;

    DismissClickListener(final MyPatientCaseFragment fragment, final NiftyDialogBuilder dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
    }
}
