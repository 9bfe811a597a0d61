/*
 * Click handler that dismisses the dialog held by the given builder when its button is pressed,
 * with no other effect on the fragment or its list.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class DialogCancelListener implements View.OnClickListener {
    final WorkDeskListFragment fragment;
    private final NiftyDialogBuilder builder;
    
    DialogCancelListener(WorkDeskListFragment fragment,NiftyDialogBuilder builder){
        this.fragment = fragment;
        this.builder = builder;
    }    
    @Override
    public final void onClick(View v) {                        
        builder.dismiss();
    }
}
