/*
 * Receives the health advice list reply for the health suggestion activity and refills its list
 * view. For flag "1", each entry of the result array becomes a map keyed healthAdvice, time and
 * name in templateItems, bound through a new HealthAdviceAdapter. A null or "error" reply, or flag
 * "0", shows the load-failure dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.adapter.HealthAdviceAdapter;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 健康建议模版回调
 *
 */
final class HealthAdviceCallback implements NetCallback {
	
	HealthAdviceCallback(WorkDesk_HealthSuggestActivity healthSuggestActivity)
	{
		activity = healthSuggestActivity;
	}
	
	final WorkDesk_HealthSuggestActivity activity;
	
	@Override
	public void onCallback(String result) 
	{
		if (result == null || result.toString().equals("error")) 
		{
			activity.showConfirmDialog(activity.getString(R.string.loadDataFailure));
			return;
		}
		
		JSONObject jsonObject;
		try 
		{
			jsonObject = new JSONObject(result);
			String flag = jsonObject.getString("flag");
			// The items are cleared and the current adapter re-attached before the flag is
			// checked, so any flag other than "1" leaves the list showing empty. A JSONException
			// after this point leaves in templateItems only the maps added before it, without a
			// new adapter.
			activity.templateItems.clear();
			activity.suggestionList.setAdapter(activity.adapter);

			if (!"".equals(flag) && "1".equals(flag)) {
				String strContent = jsonObject.getString("result");
				JSONArray json = new JSONArray(strContent);
				for (int i = 0; i < json.length(); i++) 
				{
					Map<String, String> templateItem = new HashMap<String, String>();
					JSONObject o = new JSONObject(json.get(i).toString());
					templateItem.put("healthAdvice", o.getString("healthAdvice"));
					templateItem.put("time", o.getString("time"));
					templateItem.put("name", o.getString("name"));
					activity.templateItems.add(templateItem);
				}

				activity.adapter = new HealthAdviceAdapter(activity.templateItems, activity);
				activity.suggestionList.setAdapter(activity.adapter);

			} else if (!"".equals(flag) && "0".equals(flag)) {
				activity.showConfirmDialog(activity.getString(R.string.loadDataFailure));
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
}
