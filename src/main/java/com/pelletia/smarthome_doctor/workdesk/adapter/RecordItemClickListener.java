/*
 * Marks the tapped record as the selected one: it stores the position in
 * adapter.current_selectrecord, rewrites every record's isSelected flag and refreshes the record
 * list.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class RecordItemClickListener implements AdapterView.OnItemClickListener {

	final WorkDesk_Detail_ListAdapter adapter;

	/**
	 * Constructor of Class RecordItemClickListener
	 */
	RecordItemClickListener(WorkDesk_Detail_ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 修改当前选择
		adapter.current_selectrecord = position;
		// 修改数据集的选择标记
		for (int i = 0; i < adapter.recordInfos.size(); i++) {
			// Exactly one entry gets "01": tapping position 2 of four records leaves the flags 00,
			// 00, 01, 00, which RecordListAdapter shows as a single visible mark.
			if (i == adapter.current_selectrecord) {
				((Map) adapter.recordInfos.get(i)).put("isSelected", "01");
			} else {
				((Map) adapter.recordInfos.get(i)).put("isSelected", "00");
			}
		}
		// 刷新
		adapter.recordAdapter.notifyDataSetChanged();
	}

}
