/*
 * Click handler built from a WorkDeskListFragment and a dialog builder; a click does nothing but
 * dismiss that builder's dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class DialogDismissListener implements View.OnClickListener{
    final WorkDeskListFragment fragment;
    private final NiftyDialogBuilder builder;
    
    DialogDismissListener(WorkDeskListFragment fragment,
            NiftyDialogBuilder dialog){
        this.fragment = fragment;
        builder = dialog;
    }
    @Override
    public final void onClick(View v) {
        builder.dismiss();
    }
    
}
