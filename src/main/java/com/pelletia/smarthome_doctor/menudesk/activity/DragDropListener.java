/*
 * Reorders the drag-sort list in a SingleChoiceListView when a drop fires. The item at the source
 * index is removed from listView.doctorAdapter and then reinserted at the target index.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import com.pelletia.smarthome_doctor.util.delv.DragSortListView;

final class DragDropListener implements DragSortListView.DropListener {

    final SingleChoiceListView listView;

    DragDropListener(SingleChoiceListView listView) {
        this.listView = listView;
    }

    @Override
    public final void drop(int from, int to) {
        SingleChoiceItem item =
                (SingleChoiceItem) listView.doctorAdapter.getItem(from);

        listView.doctorAdapter.remove(item);
        listView.doctorAdapter.insert(item, to);
    }

}
