/*
 * Fills the template popup's list from the template-list reply, driving the progress bar, error
 * text and list view passed in at construction. The progress bar is hidden first in every case.
 * Flag "1" replaces the shared templates list and sets a new TitleListAdapter on the activity.
 * Null, "error", flag "0", flag "2" and JSON errors show a message in the error view instead.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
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

//对话窗口--模板--请求列表
final class QuestionDetailTemplateCallback implements NetCallback
{

	 QuestionDetailTemplateCallback(WorkDesk_QuestionDetail_Activity activity, ProgressBar progressBar, TextView errorView, List<Map<String, Object>> templates, Context context, ListView listView)
	  {
	    this.activity = activity;
	    this.progressBar = progressBar;
	    this.errorView = errorView;
	    this.templates= templates;
	    this.context = context;
	    this.listView = listView;
	  }

	 public final void onCallback(String response)
	  {
	    // 8 is View.GONE, and the 0 used below is View.VISIBLE.
	    this.progressBar.setVisibility(8);
	    if ((response == null) || ("error".equals(response)))
	    {
	      this.errorView.setText(this.activity.getResources().getString(R.string.server_not_response));
	      this.errorView.setVisibility(0);
	      return;
	    }
	    try
	    {
	      JSONObject json = new JSONObject(response);
	      JSONObject flagJson = new JSONObject(response.toString());
	      // flag must be a JSON string, since it is cast to String.
	      String flag = (String)flagJson.get("flag");
	      if ((!"".equals(flag)) && ("1".equals(flag)))
	      {
	        // templates is cleared only on flag "1", so any other reply keeps the earlier entries.
	        // templetList is a JSON string holding an array, and each element must have title and
	        // content.
	        this.templates.clear();
	        String titles = json.getString("templetList");
	        JSONArray titleList = new JSONArray(titles);
	        for (int i = 0; i < titleList.length(); i++)
	        {
		      JSONObject titlemap = new JSONObject(titleList.get(i).toString());
		      Map<String, Object> entry = new HashMap<String, Object>();
	          entry.put("title", titlemap.getString("title").toString());
	          entry.put("content", titlemap.getString("content").toString());
	          this.templates.add(entry);
	       }
	      this.activity.templateAdapter = new TitleListAdapter(this.templates, this.context);
	      this.listView.setAdapter(this.activity.templateAdapter);
	      this.listView.setVisibility(0);
	      return;
	      }
	      if ((!"".equals(flag)) && ("0".equals(flag)))
	      {
	        this.errorView.setText(this.activity.getResources().getString(R.string.server_not_response));
	        this.errorView.setVisibility(0);
	      }
	      else if ((!"".equals(flag)) && ("2".equals(flag)))
	      {
	        // Flag "2" shows the database-disconnected text. A flag other than "0", "1" or "2"
	        // shows nothing beyond the hidden progress bar.
	        this.errorView.setText(this.activity.getResources().getString(R.string.db_disconnected));
	        this.errorView.setVisibility(0);
	      }
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	      this.errorView.setText(this.activity.getResources().getString(R.string.server_not_response));
	      this.errorView.setVisibility(0);
	    }
	  }

	  final WorkDesk_QuestionDetail_Activity activity;
	  private final Context context;
	  private final TextView errorView;
	  private final ListView listView;
	  private final ProgressBar progressBar;
	  private final List<Map<String, Object>> templates;
}
