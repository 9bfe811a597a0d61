/*
 * Click handler that dismisses the activity's phoneDialogBuilder, read at click time, and leaves
 * the activity running.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

final class InputPasswordPhoneDismissListener implements View.OnClickListener
{
    final PersonalCenter_ModifyPhone_InputPassword_Acitivity activity;

    InputPasswordPhoneDismissListener(PersonalCenter_ModifyPhone_InputPassword_Acitivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // A null builder makes the click do nothing, so a click before any phone dialog exists is
        // harmless.
        if(activity.phoneDialogBuilder != null)
            activity.phoneDialogBuilder.dismiss();
    }
}
