/*
 * Applies a drag-and-drop move to both the adapter and orderedTemplates. The item at index from is
 * removed by identity from each list and reinserted at index to. For example, moving from 0 to 2
 * in [A,B,C] gives [B,C,A].
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import com.pelletia.smarthome_doctor.util.delv.DragSortListView;
import com.pelletia.smarthome_doctor.workdesk.po.ReplyTemplateBo;

final class ReplyTemplateDropListener
        implements DragSortListView.DropListener {
    final Reply_Template_List_Activity activity;

    ReplyTemplateDropListener(Reply_Template_List_Activity ctx) {
        this.activity = ctx;
    }

    @Override
    public final void drop(int from, int to) {
        ReplyTemplateBo item = (ReplyTemplateBo) activity.adapter.getItem(from);

        activity.adapter.remove(item);
        activity.adapter.insert(item, to);
        activity.orderedTemplates.remove(item);
        activity.orderedTemplates.add(to, item);
    }
}
