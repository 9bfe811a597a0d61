/*
 * Parses the reminder-list reply as JSON and rebuilds the activity's messageList and list adapter
 * from it. A null or "error" reply, or flag "0", shows the reminder dialog. Flag "2" and unknown
 * flags leave the list empty, and a JSONException is only printed.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.adapter.NoticeAdapter;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//温馨提醒列表回调接口
final class KindlyReminderListCallback implements NetCallback {
	KindlyReminderListCallback(WorkDesk_kindlyReminderActivity activity) {
		this.activity = activity;
	}

	public void onCallback(String response) {
		if ((response == null) || (response.toString().equals("error"))) {
			String message = this.activity.getString(R.string.server_not_response);
			this.activity.showReminderDialog(message);
		} else {
			try {
				JSONObject json = new JSONObject(response);
				String flag = json.getString("flag");
				// Cleared before the flag check, so every parsed reply, even a failing one,
				// empties the list first and the list view is rebound to the emptied data.
				this.activity.messageList.clear();
				this.activity.listView.setAdapter(this.activity.adapter);
				if ((!"".equals(flag)) && ("1".equals(flag))) {
					// docMsgList is a JSON string holding an array. Each element becomes a map of
					// comment, type, ischeck and sendTime read as strings. A missing key throws,
					// which leaves only the rows parsed so far in messageList.
					String messages = json.getString("docMsgList");
					JSONArray messageArray = new JSONArray(messages);
					for (int i = 0; i < messageArray.length(); i++) {
						Map map = new HashMap();
						JSONObject item = new JSONObject(messageArray.get(i).toString());
						map.put("comment", item.getString("comment"));
						map.put("type", item.getString("type"));
						map.put("ischeck", item.getString("ischeck"));
						map.put("sendTime", item.getString("sendTime"));
						this.activity.messageList.add(map);
					}
					// A new NoticeAdapter replaces the old one so the list view shows the filled
					// messageList.
					this.activity.adapter = new NoticeAdapter(this.activity.messageList, this.activity);
					this.activity.listView.setAdapter(this.activity.adapter);
				} else if ((!"".equals(flag)) && ("0".equals(flag))) {
					String message = this.activity.getString(R.string.server_not_response);
					this.activity.showReminderDialog(message);
				} else if ((!"".equals(flag)) && ("2".equals(flag))) {

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	final WorkDesk_kindlyReminderActivity activity;
}
