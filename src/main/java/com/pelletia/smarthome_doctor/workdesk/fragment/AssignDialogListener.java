/*
 * Click handler for a dialog button. If the current user has an id, it starts an OnlineStatusTask
 * for the fragment with that id and the code "01", then dismisses the builder's dialog in either
 * case.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.view.View;

import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class AssignDialogListener implements View.OnClickListener {
    final WorkDeskListFragment fragment;
    private final NiftyDialogBuilder builder;
    
    AssignDialogListener(WorkDeskListFragment fragment,NiftyDialogBuilder builder){
        this.fragment = fragment;
        this.builder = builder;
    }    
    @Override
    public final void onClick(View v) {
        if (AppConfig.currentUserInfo.getUserId() != null){
            new OnlineStatusTask(fragment).execute(new String[] { AppConfig.currentUserInfo.getUserId(),
                    "01" });
        }
        
        builder.dismiss();
    }
}
