/*
 * Handles the clinic template list reply for the health suggestion screen, updating a list and
 * views passed in by the caller. Flag "1" replaces dataList's contents with title and content maps
 * read from templetList and binds them through a new TitleListAdapter, also stored as
 * activity.templateAdapter. Flags "0" and "2", a null or "error" reply, and parse errors show a
 * message in messageView instead.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.adapter.TitleListAdapter;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 诊所模板列表回调
 *
 */
final class TempletCallback implements NetCallback{
	
	TempletCallback(WorkDesk_HealthSuggestActivity hsa, ProgressBar prs, TextView tv, List list, Context context2, ListView lv){
		activity = hsa;
		progressBar=prs;
		messageView=tv;
		dataList=list;
		context=context2;
		listView=lv;
	}
	
	final WorkDesk_HealthSuggestActivity activity;
	private final ListView listView;
	private final TextView messageView;
	//进度条
	private final ProgressBar progressBar;
	private final Context context;
	/**
	 * dataList belongs to the caller and is cleared and refilled in place, so anyone else holding
	 * it sees the new contents.
	 */
	private final List dataList;
	
	public void onCallback(String result)
	{
		// The progress bar is hidden first so it disappears on every outcome, including failure.
		progressBar.setVisibility(View.GONE);
		
		if (result == null || "error".equals(result)) 
		{
			messageView.setText(activity.getResources().getString(R.string.loadDataFailure));
			messageView.setVisibility(View.VISIBLE);
			return;
		}
		
		JSONObject jsonObject;
		try {
			JSONObject Object = new JSONObject(result);
			/**添加json数据*/
			
			jsonObject = new JSONObject(result.toString());
			// flag must be a JSON string for this cast; a flag other than "0", "1" or "2" only
			// hides the progress bar.
			String flag = (String)jsonObject.get("flag");
			
			if (!"".equals(flag) && "1".equals(flag)) {
				dataList.clear();

				// The entries are read from templetList, not result; each needs title and content,
				// or the catch runs with dataList already cleared and holding only the maps added
				// so far.
				String strContent = Object.getString("templetList");
				JSONArray objUserTempletList = new JSONArray(strContent);
				for (int i = 0; i < objUserTempletList.length(); i++) {
					JSONObject obj = new JSONObject(objUserTempletList.get(i).toString());
					Map<String, String>  map=new HashMap<String,String>();
					map.put("title",obj.getString("title"));
					map.put("content",obj.getString("content"));
					dataList.add(map);
				}

				activity.templateAdapter = new TitleListAdapter(dataList, context);
				listView.setAdapter(activity.templateAdapter);
				listView.setVisibility(View.VISIBLE);
			} 

			else if (!"".equals(flag) && "0".equals(flag)) 
			{
				messageView.setText(activity.getResources().getString(R.string.loadDataFailure));
				messageView.setVisibility(View.VISIBLE);
			}
			else if (!"".equals(flag) && "2".equals(flag)) 
			{
				messageView.setText(activity.getResources().getString(R.string.suggest_loadFail_no_data));
				messageView.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) 
		{
			e.printStackTrace();
			messageView.setText(activity.getResources().getString(R.string.loadDataFailure));
			messageView.setVisibility(View.VISIBLE);
			
		}
	
	}
}
