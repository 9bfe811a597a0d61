/*
 * Fetches one page of handled work-desk entries over SOAP and merges them into the list held by a
 * WorkDeskListFragment. doInBackground calls requestDealList, which stores the first property of
 * the reply (or a fault string, or "error") in the fragment's lastMessage and returns it.
 * onPostExecute then parses that reply as JSON on the UI thread. A "1" flag appends the decoded
 * entries to fragment.items, creates or refreshes the adapter, stores paging values through
 * putRequestParams and starts a PhotoDownloadTask for the avatars. Other flags and parse failures
 * end in an error dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.os.AsyncTask;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.adapter.WorkDeskListAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.WorkDesk_ListInfo_Po;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 工作台列表已处理内容获取异步任务
 * 
 */
public final class DealListTask extends AsyncTask
{
	/**
	 * Fragment whose fields (lastMessage, items, adapter, listView, dialog, loader) this task
	 * reads and writes; the task keeps no list state of its own.
	 */
	final WorkDeskListFragment fragment;

	public DealListTask(WorkDeskListFragment paramWorkDeskListFragment)
	{
		this.fragment = paramWorkDeskListFragment;
	}

	/**
     * 通过接口获取我的处理数据
     */
    private String requestDealList(String... arrayOfString)
    {
        // Only the first argument is sent, as arg0, so the caller must pass at least one string or
        // the index throws.
        SoapObject request = new SoapObject(AppConfig.deskBaseUrl, "DeskListForUsersDeal");
        request.addProperty("arg0", arrayOfString[0]);
        
        HttpTransportSE ht = new HttpTransportSE(AppConfig.deskUrl);
        SoapSerializationEnvelope localSoapSerializationEnvelope = new SoapSerializationEnvelope(100);
        localSoapSerializationEnvelope.bodyOut = request;
        localSoapSerializationEnvelope.setOutputSoapObject(request);
        
        String str = AppConfig.deskBaseUrl + "DeskListForUsersDeal";
        try
        {
        	// The SOAP action is the namespace with the method name appended, matching the request
        	// built above.
        	ht.call(str, localSoapSerializationEnvelope);
			if (localSoapSerializationEnvelope.bodyIn != null)
			{
				// A SOAP fault is not treated as an exception here: its faultstring becomes the
				// result, and onPostExecute tries to parse it as JSON like any other reply.
				if(localSoapSerializationEnvelope.bodyIn instanceof SoapFault){
					this.fragment.lastMessage = ((SoapFault) localSoapSerializationEnvelope.bodyIn).faultstring;
				}else
				{
					SoapObject localSoapObject = (SoapObject) localSoapSerializationEnvelope.bodyIn;
					this.fragment.lastMessage = localSoapObject.getProperty(0).toString();
				}
			}
			else
			{
				this.fragment.lastMessage = "error";
			}
		}
		catch (IOException e)
		{
			// Network and XML parse errors both collapse to the "error" marker that onPostExecute
			// checks; other exception types are not caught here.
			fragment.lastMessage = "error";
			e.printStackTrace();
		}
		catch (XmlPullParserException e)
		{
			fragment.lastMessage = "error";
			e.printStackTrace();
		}
        
        // Returns the value just written to lastMessage, so the fragment also keeps the last raw
        // reply.
        return this.fragment.lastMessage;
        
    }
	
	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject)
	{
		return requestDealList((String[]) paramArrayOfObject);
	}

	@Override
	protected final void onPostExecute(Object paramObject)
	{
		String str1 = (String) paramObject;
		// onLoad runs and the progress dialog closes before the reply is examined, so both happen
		// on every outcome.
		this.fragment.onLoad();
		if (this.fragment.dialog != null)
			this.fragment.dialog.dismiss();
		if ((str1 != null) && (!"error".equals(str1)))
		{
			JSONObject localJSONObject;
			try
			{
				localJSONObject = new JSONObject(str1);
				
				// A missing "flag" key makes getString throw JSONException, which lands in the
				// catch below and shows the error dialog.
				String str3 = localJSONObject.getString("flag");
				if ((str3 == null) || (!"1".equals(str3)))
				{
					// Flag "0" and any unknown flag show the error dialog with mode 2; only "2"
					// takes the branch below.
					if ((str3 != null) && ("0".equals(str3)))
					{
						this.fragment.showDialog(this.fragment.getString(R.string.network_error), 2);
					}
					else if ((str3 != null) && ("2".equals(str3)))
					{
						// Flag "2" brings no new entries. With an adapter the current list is
						// redrawn and avatars are fetched again; without one, existing items still
						// get an adapter, and only an empty list shows the hint text and the error
						// dialog.
						if (this.fragment.adapter != null)
						{
							this.fragment.adapter.notifyDataSetChanged();
							this.fragment.loader = new PhotoDownloadTask(this.fragment, AppConfig.deskBaseUrl, "DeskListForUsersPhotoes", this.fragment.adapter);
							this.fragment.loader.execute("imgid");
						}
						else if (this.fragment.items.size() > 0)
						{
							this.fragment.adapter = new WorkDeskListAdapter(this.fragment.items, this.fragment.getActivity());
							this.fragment.listView.setAdapter(this.fragment.adapter);
							// With fewer than six items, e.g. five, pull-to-load-more is switched
							// off on the list.
							if (this.fragment.items.size() < 6)
							{
								this.fragment.listView.setPullLoadEnable(false);
							}
							this.fragment.sendMsgNumberBroadcast(this.fragment.pageCount);
							this.fragment.loader = new PhotoDownloadTask(this.fragment, AppConfig.deskBaseUrl, "DeskListForUsersPhotoes", this.fragment.adapter);
							this.fragment.loader.execute("imgid");
						}
						else
						{
							((TextView)this.fragment.hintLayout.findViewById(R.id.show_hint)).setText("暂无内容");
							this.fragment.showDialog(this.fragment.getString(R.string.network_error), 1);
						}
					}
					else
					{
						this.fragment.showDialog(this.fragment.getString(R.string.network_error), 2);
					}
				}
				else
				{
					// The "result" member holds the entries as a JSON string, which Gson decodes
					// into a LinkedList using the type captured by DealListTypeToken.
					String str2 = localJSONObject.getString("result");
					Type localType = new DealListTypeToken(this).getType();
					List localObject2 = new Gson().fromJson(str2, localType);
					Iterator localIterator = ((LinkedList) localObject2).iterator();
					while (localIterator.hasNext())
						this.fragment.items.add((WorkDesk_ListInfo_Po) localIterator.next());
					if (this.fragment.adapter != null)
					{
						this.fragment.adapter.notifyDataSetChanged();
					}
					else
					{
						// This branch builds the adapter with AppConfig.appContext, while the flag
						// "2" branch passes the activity.
						this.fragment.adapter = new WorkDeskListAdapter(this.fragment.items, AppConfig.appContext);
						this.fragment.listView.setAdapter(this.fragment.adapter);
						if (this.fragment.items.size() < 6)
						{
							this.fragment.listView.setPullLoadEnable(false);
						}
						this.fragment.sendMsgNumberBroadcast(this.fragment.pageCount);
					}
					// Passes the current user id and the reply's hasFilterCount, hasWarmMssage and
					// pageFirst values; a missing key throws JSONException after the list has
					// already been updated.
					this.fragment.putRequestParams(AppConfig.currentUserInfo.getUserId(), localJSONObject.getString("hasFilterCount"),
					localJSONObject.getString("hasWarmMssage"), localJSONObject.getString("pageFirst"));
					// A new photo task starts for every successful page, using the adapter that
					// was just set or refreshed.
					this.fragment.loader = new PhotoDownloadTask(this.fragment, AppConfig.deskBaseUrl, "DeskListForUsersPhotoes", this.fragment.adapter);
					this.fragment.loader.execute("imgid");
				}
			}
			catch (JsonParseException e)
			{
				// JsonParseException comes from Gson decoding "result"; JSONException comes from
				// malformed replies or missing keys; both show the same dialog.
				this.fragment.showDialog(this.fragment.getString(R.string.network_error), 2);
				e.printStackTrace();
			}catch (JSONException e){
				this.fragment.showDialog(this.fragment.getString(R.string.network_error), 2);
				e.printStackTrace();
			}
		}
		else
		{
			// A null result or the "error" marker from requestDealList ends here.
			this.fragment.showDialog(this.fragment.getString(R.string.network_error), 2);
		}
	}
}
