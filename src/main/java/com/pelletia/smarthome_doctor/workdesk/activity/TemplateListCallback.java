/*
 * Handles the reply to the template query by filling the activity's templates list and the
 * dialog's ListView, or by showing an error message in the dialog's TextView. The progress bar is
 * hidden first on every call. Flag "1" rebuilds activity.templates and a new TitleListAdapter from
 * the templetList field; flags "0" and "2", a JSON error, a null reply or "error" show a message
 * instead.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.adapter.TitleListAdapter;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取全部模板信息
 *
 */
final class TemplateListCallback implements NetCallback {
	/** TemplateDialogClickListener */
	final TemplateDialogClickListener owner;
	/** 进度条 */
	private final ProgressBar progressBar;
	/** 文本 */
	private final TextView textView;
	/** 模板列表 */
	private final ListView listView;
	/**
	 * @param owner TemplateDialogClickListener 
	 * @param progressBar ProgressBar
	 * @param textView TextView
	 * @param listView ListView 模板列表
	 */
	TemplateListCallback(TemplateDialogClickListener owner, ProgressBar progressBar, TextView textView, ListView listView) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.textView = textView;
		this.listView = listView;
	}
	@Override
	public void onCallback(String response) {
		progressBar.setVisibility(View.GONE);
		Log.e("返回值--------》", response);
		// A null reply or the "error" sentinel shows the connection-failed text.
		if (null != response && !"error".equals((String) response)) {
			JSONObject obj;
			try {
				obj = new JSONObject((String) response);
				final JSONObject object = new JSONObject(response.toString());
				String flag = (String) object.get("flag");
				// A flag outside "0", "1" and "2" matches no branch, leaving only the hidden
				// progress bar with no list or message.
				if (!"".equals(flag) && "1".equals(flag)) {
					owner.activity.templates.clear();
					// templetList is read as text and parsed again, so it may arrive as a JSON
					// array or as its string form.
					String templetList = obj.getString("templetList");
					JSONArray jsonArray = new JSONArray(templetList);
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element is reparsed from its text; a missing title or content
						// throws after templates was cleared, leaving it partly filled and showing
						// the failure text.
						JSONObject jb = new JSONObject(jsonArray.get(i).toString());
						Map<String, Object> e = new HashMap<String, Object>();
						e.put("title", jb.getString("title"));
						e.put("content", jb.getString("content"));
						owner.activity.templates.add(e);
					}
					// A new adapter is built each time over the shared templates list, which
					// TemplateItemClickListener reads by position.
					owner.activity.adapter = new TitleListAdapter(owner.activity.templates, owner.activity);
					listView.setAdapter(owner.activity.adapter);
					listView.setVisibility(View.VISIBLE);
				} else if (!"".equals(flag) && "0".equals(flag)) {
					textView.setText(owner.activity.getResources().getString(R.string.service_connor_failed));
					textView.setVisibility(View.VISIBLE);
				} else if (!"".equals(flag) && "2".equals(flag)) {
					textView.setText(owner.activity.getResources().getString(R.string.session_invalid_error));
					textView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any malformed reply or missing field ends here with the connection-failed text.
				textView.setText(owner.activity.getResources().getString(R.string.service_connor_failed));
				textView.setVisibility(View.VISIBLE);
			}
		} else {
			textView.setText(owner.activity.getResources().getString(R.string.service_connor_failed));
			textView.setVisibility(View.VISIBLE);
		}
		
	}
}
