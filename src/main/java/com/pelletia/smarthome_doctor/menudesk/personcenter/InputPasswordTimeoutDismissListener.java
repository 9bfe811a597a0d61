/*
 * Click handler that dismisses the activity's timeoutDialogBuilder, read at click time, and leaves
 * the activity running.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

final class InputPasswordTimeoutDismissListener implements View.OnClickListener
{
    final PersonalCenter_ModifyPhone_InputPassword_Acitivity activity;

    InputPasswordTimeoutDismissListener(PersonalCenter_ModifyPhone_InputPassword_Acitivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // A null builder makes the click do nothing, so a click before any timeout dialog exists
        // is harmless.
        if(activity.timeoutDialogBuilder != null)
            activity.timeoutDialogBuilder.dismiss();
    }
}
