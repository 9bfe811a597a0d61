package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Intent;
import android.view.View;

final class AddTemplateClickListener implements View.OnClickListener {
    final QueryTempletTask task;

    AddTemplateClickListener(QueryTempletTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View paramView) {
        Intent intent = new Intent();
        // The extras type=1 and typeadd carry the current template type to
        // Reply_Template_AddEdit_Activity. The result comes back with request code 0.
        intent.putExtra("type", 1);
        intent.putExtra("typeadd", task.activity.templateType);
        intent.setClass(task.activity, Reply_Template_AddEdit_Activity.class);
        // 启动修改添加模板
        task.activity.startActivityForResult(intent, 0);
    }
}
