/*
 * Click handler that dismisses the activity's errorDialogBuilder, reading the field at click time
 * so the error dialog built most recently is the one closed.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

final class InputPasswordErrorDismissListener implements View.OnClickListener
{
    final PersonalCenter_ModifyPhone_InputPassword_Acitivity activity;

    InputPasswordErrorDismissListener(PersonalCenter_ModifyPhone_InputPassword_Acitivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // A null builder turns the click into a no-op.
        if(activity.errorDialogBuilder != null)
            activity.errorDialogBuilder.dismiss();
    }
}
