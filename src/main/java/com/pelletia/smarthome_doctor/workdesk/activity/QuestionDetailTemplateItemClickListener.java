/*
 * Handles a tap on a template row by closing the popup when one exists and copying that row's
 * "content" into the input box. position indexes items, whose maps must hold a non-null "content".
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

final class QuestionDetailTemplateItemClickListener implements AdapterView.OnItemClickListener
{

	QuestionDetailTemplateItemClickListener(WorkDesk_QuestionDetail_Activity activity, List<Map<String, Object>> items)
	{
		this.activity = activity;
		this.items = items;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		if (this.activity.templatePopup != null)
			this.activity.templatePopup.dismiss();
		this.activity.inputEdit.setText(((Map)this.items.get(position)).get("content").toString());
	}

	final WorkDesk_QuestionDetail_Activity activity;
	private final List<Map<String, Object>> items;
}
