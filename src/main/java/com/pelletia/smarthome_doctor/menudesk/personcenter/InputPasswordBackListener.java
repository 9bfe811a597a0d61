/*
 * Click handler that hands a view click to the activity's onBackPressed, so an on-screen back
 * button acts like the system back key.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

final class InputPasswordBackListener implements View.OnClickListener
{
    final PersonalCenter_ModifyPhone_InputPassword_Acitivity activity;

    InputPasswordBackListener(PersonalCenter_ModifyPhone_InputPassword_Acitivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.onBackPressed();
    }
}
