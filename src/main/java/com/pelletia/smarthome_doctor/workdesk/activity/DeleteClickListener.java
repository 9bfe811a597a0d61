package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;

/**
 * Deletes the row at a fixed position and flags the matching entry in orderedTemplates for the
 * server.
 */
final class DeleteClickListener implements View.OnClickListener {
    final ReplyTemplateAdapter adapter;

    private final int position;

    DeleteClickListener(ReplyTemplateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // 删除按钮点击时把该项的删除标记置为1
        adapter.items.get(position).setIsDel("1");

        // orderedTemplates holds the same object, so it keeps the flagged entry until
        // ModifyOrderTask succeeds.
        adapter.items.remove(position);
        // 刷新已定义的列表
        adapter.activity.adapter.notifyDataSetChanged();

    }
}
