/*
 * Opens Reply_Template_AddEdit_Activity with type 1 and the list's current templateType, waiting
 * for a result under request code 0. The listener can be built from a query task, which reuses
 * that task's activity, or from the activity directly.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Intent;
import android.view.View;

final class AddTemplateClickListener implements View.OnClickListener {
    final Reply_Template_List_Activity activity;

    AddTemplateClickListener(QueryTempletTask task) {
        this(task.activity);
    }

    /** The list's footer row, which opens the same add screen. */
    AddTemplateClickListener(Reply_Template_List_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("typeadd", activity.templateType);
        intent.setClass(activity, Reply_Template_AddEdit_Activity.class);
        // 启动修改添加模板
        activity.startActivityForResult(intent, 0);
    }
}
