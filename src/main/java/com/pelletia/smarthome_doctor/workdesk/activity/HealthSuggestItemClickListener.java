/*
 * Handles a tap on a template row. It closes the template popup if one exists, copies the row's
 * "content" into the input box, and stores the row's "title" and "content" on the activity, where
 * HealthSuggestTemplateClickListener reads them when opening the template list.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

final class HealthSuggestItemClickListener implements AdapterView.OnItemClickListener {

    HealthSuggestItemClickListener(WorkDesk_HealthSuggestActivity activity, List<Map<String, Object>> templateList) {
        this.activity = activity;
        this.templateList = templateList;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (this.activity.templatePopup != null)
            this.activity.templatePopup.dismiss();
        // Each map must hold non-null "content" and "title", or toString throws.
        this.activity.inputEdit.setText(((Map)this.templateList.get(position)).get("content").toString());
        this.activity.replyText =  ((Map)this.templateList.get(position)).get("title").toString();
        this.activity.templateText = ((Map)this.templateList.get(position)).get("content").toString();
    }

    final WorkDesk_HealthSuggestActivity activity;
    private final List<Map<String, Object>> templateList;
}
