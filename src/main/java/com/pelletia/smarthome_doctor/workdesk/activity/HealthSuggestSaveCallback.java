/*
 * Handles the reply to saving a health suggestion. On "1" it appends a row holding the saved text
 * and the current time to the activity's templateItems, publishes that row as
 * AppConfig.headerParams, refreshes or creates the list adapter, and clears the input box. A null,
 * "error" or "0" reply shows the server-not-responding dialog, and any other reply changes
 * nothing.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.text.TextUtils;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.adapter.HealthAdviceAdapter;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class HealthSuggestSaveCallback implements NetCallback {

    HealthSuggestSaveCallback(WorkDesk_HealthSuggestActivity activity, String healthAdvice) {
        this.activity = activity;
        this.healthAdvice = healthAdvice;
    }

    public final void onCallback(String response)
    {
        if ((response != null) && (!response.toString().equals("error"))) {
            if ((!"".equals(response)) && ("1".equals(response))) {
                Map map = new HashMap();
                map.put("healthAdvice", this.healthAdvice);
                long now = System.currentTimeMillis();
                new SimpleDateFormat("yyyy.MM.dd");
                // Unix time in seconds
                String seconds = String.valueOf(new Date(now).getTime()).substring(0, 10);
                String time = "";
                if (!TextUtils.isEmpty(seconds) && !"null".equals(seconds))
                {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    time = format.format(new Date(1000L * Long.valueOf(seconds).longValue()));
                }
                map.put("time", time);
                map.put("name", "");
                this.activity.templateItems.add(map);
                AppConfig.headerParams = map;
                // The adapter is created on the first successful save only, built on
                // templateItems. Later saves just notify it.
                if (this.activity.adapter == null) {
                    this.activity.adapter = new HealthAdviceAdapter(this.activity.templateItems, this.activity);
                    this.activity.suggestionList.setAdapter(this.activity.adapter);
                } else {
                    this.activity.adapter.notifyDataSetChanged();
                }
                this.activity.inputEdit.setText("");
            } else if ((!"".equals(response)) && ("0".equals(response))) {
                this.activity.showConfirmDialog(this.activity.getString(R.string.server_not_response));
            }
            return;
        }
        String message = this.activity.getString(R.string.server_not_response);
        this.activity.showConfirmDialog(message);
    }

    final WorkDesk_HealthSuggestActivity activity;
    private final String healthAdvice;
}
