/*
 * Confirm-button handler for a dialog on the password screen: when the dialog text equals
 * R.string.reset_password_info7 it logs the user out and opens the login screen, and in every case
 * it closes the dialog.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

final class ModifyPasswordConfirmListener implements View.OnClickListener {
    private final NiftyDialogBuilder dialog;
    /**
     * The text the dialog was shown with, compared with the resource string on each click.
     */
    private final String expectedText;
	final PersonalCenter_ModifyPassword_Activity activity;

    ModifyPasswordConfirmListener(PersonalCenter_ModifyPassword_Activity activity, String s, NiftyDialogBuilder niftydialogbuilder) {
        this.activity = activity;
        expectedText = s;
        dialog = niftydialogbuilder;
    }

    @Override
    public final void onClick(View view) {
        // Comparison is by string content, so any other message only dismisses the dialog.
        if (activity.getString(R.string.reset_password_info7).equals(expectedText)) {
            AppConfig.isLoggedIn = false;
            Intent intent = new Intent(activity,
                    PersonalCenter_Logining_Activity.class);
            // The "modify" flag and the current phone number travel as extras to the login screen.
            intent.putExtra("modify", true);
            intent.putExtra("username", AppConfig.currentUserInfo.getPhoneNumber());
            activity.startActivity(intent);
            activity.finish();
            // The cached avatar bitmap is dropped once the user is logged out.
            AppConfig.avatarBitmap = null;
        }
        dialog.dismiss();
    }
}
