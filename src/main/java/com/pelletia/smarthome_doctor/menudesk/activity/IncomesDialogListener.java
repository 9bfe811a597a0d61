/*
 * Click handler for the error dialog that QueryIncomesTask builds. Any click dismisses the
 * dialogBuilder held by that task's activity.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.view.View;

final class IncomesDialogListener implements View.OnClickListener {

    final QueryIncomesTask owner;

    IncomesDialogListener(QueryIncomesTask queryMonthIncomesTask) {
        owner = queryMonthIncomesTask;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.dialogBuilder.dismiss();
    }
}
