/*
 * Handles the sortable list's remove gesture by calling the adapter's reset, whose body is empty,
 * and logging the index. No item is taken out of either list.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.util.Log;

import com.pelletia.smarthome_doctor.util.delv.DragSortListView;

final class ReplyTemplateRemoveListener
        implements DragSortListView.RemoveListener {
    final Reply_Template_List_Activity activity;

    ReplyTemplateRemoveListener(Reply_Template_List_Activity ctx) {
        this.activity = ctx;
    }

    @Override
    public final void remove(int which) {
        activity.adapter.reset();
        Log.e("适配器的删除方法执行:", which + "");
    }
}
