/*
 * Click handler for the error dialog that QueryMonthIncomesTask builds. Any click dismisses the
 * dialogBuilder held by that task's activity.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.view.View;

final class MonthIncomeDialogListener implements View.OnClickListener {

    final QueryMonthIncomesTask owner;

    MonthIncomeDialogListener(QueryMonthIncomesTask queryMonthIncomesTask) {
        owner = queryMonthIncomesTask;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.dialogBuilder.dismiss();
    }
}
