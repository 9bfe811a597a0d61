/*
 * Fetches a page of patient records through a SOAP call on a worker thread and turns the JSON
 * reply into rows of the owning fragment's list. queryPatients stores the reply text, a fault
 * string or "error" in the fragment's searchKeyword field and returns it. onPostExecute then
 * parses it on the UI thread: page 1 clears the list, flag "1" appends rows and starts a
 * MyPatientPhotoTask, and other flags show a toast or an empty view. The task reads and writes the
 * fragment's fields directly.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;

import com.pelletia.smarthome_doctor.mypatient.adapter.PatientRecordAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryPatientsTask extends AsyncTask
{

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    protected final Object doInBackground(Object obj[])
    {
        // The array must hold at least three strings, which queryPatients sends as arg0 to arg2.
        return queryPatients((String[])obj);
    }

    protected final void onPostExecute(Object obj)
    {
        obj = (String)obj;
        try
        {
            // Null or "error" means no usable reply, so a toast is shown and the list is left
            // alone.
            if(obj == null || "error".equals(obj))
            {
                MypatientListFragment.showToast(fragment, fragment.getString(0x7f0b0060));
            } else
            {
                JSONObject jsonobject = new JSONObject(obj.toString());
                // A missing "flag" key makes get throw JSONException, which the catch below only
                // logs.
                String obj1 = (String)jsonobject.get("flag");
                // This runs before the flag is checked, so a page-1 reply replaces the old rows
                // even when it has no results; later pages append.
                if(fragment.pageNo == 1)
                {
                    fragment.patientList.clear();
                    if(fragment.adapter != null)
                        fragment.adapter.notifyDataSetChanged();
                }
                if(obj1 != null && "1".equals(obj1))
                {
                    // Each entry becomes a map of seven string fields plus an empty photo. A
                    // missing key makes getString throw, which skips the adapter update below.
                    JSONArray jsonarray = (JSONArray)jsonobject.get("result");
                    int i = 0;
                    while(i < jsonarray.length()) 
                    {
                        JSONObject jsonobject1 = (JSONObject)jsonarray.get(i);
                        HashMap hashmap = new HashMap();
                        hashmap.put("name", jsonobject1.getString("name"));
                        hashmap.put("userId", jsonobject1.getString("userId"));
                        hashmap.put("age", jsonobject1.getString("age"));
                        hashmap.put("isExclusive", jsonobject1.getString("isExclusive"));
                        hashmap.put("lastService", jsonobject1.getString("lastService"));
                        hashmap.put("gender", jsonobject1.getString("gender"));
                        hashmap.put("moblePhone", jsonobject1.getString("moblePhone"));
                        hashmap.put("photo", "");
                        fragment.patientList.add(hashmap);
                        i++;
                    }
                    // The adapter is made only once, around the same patientList object, so later
                    // pages only need notifyDataSetChanged.
                    if(fragment.adapter == null)
                    {
                        fragment.adapter = new PatientRecordAdapter(fragment.patientList, fragment.getActivity());
                        fragment.listView.setAdapter(fragment.adapter);
                    } else
                    {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.getActivity();
                    // The photo task gets the desk base URL, "DeskListForUsersPhotoes" and the
                    // adapter, is kept in fragment.listAdapter and runs with "imgid".
                    fragment.listAdapter = new MyPatientPhotoTask(fragment, AppConfig.deskBaseUrl, "DeskListForUsersPhotoes", fragment.adapter);
                    fragment.listAdapter.execute(new String[] {
                        "imgid"
                    });
                } else
                if(obj1 != null && "0".equals(obj1))
                    MypatientListFragment.showToast(fragment, fragment.getString(0x7f0b0095));
                else
                if(obj1 != null && "2".equals(obj1) && fragment.searchEdit.getText().length() > 0)
                {
                    TextView textview = (TextView)fragment.rootView.findViewById(0x7f0701a0);
                    textview.setVisibility(0);
                    fragment.listView.setEmptyView(textview);
                } else
                if(obj1 != null && "2".equals(obj1) && fragment.searchEdit.getText().length() == 0)
                {
                    TextView textview1 = (TextView)fragment.rootView.findViewById(0x7f0701a1);
                    textview1.setVisibility(0);
                    fragment.listView.setEmptyView(textview1);
                } else
                {
                    // Any other flag, null included, gets the same toast as a failed call.
                    MypatientListFragment.showToast(fragment, fragment.getString(0x7f0b0060));
                }
            }
        }
        catch(JSONException jsonexception)
        {
            // Text that is not JSON, such as a fault string, is only logged, so the user sees no
            // message.
            jsonexception.printStackTrace();
        }
    }

    /**
     * Sends as[0] to as[2] to queryMyPatientByLetter at patientListUrl. The SOAP action is the
     * namespace with the operation name appended.
     */
    private String queryPatients(String as[])
    {
        SoapObject soapobject;
        HttpTransportSE httptransportse;
        SoapSerializationEnvelope soapserializationenvelope;
        String s1;
        soapobject = new SoapObject(AppConfig.patientBaseUrl, "queryMyPatientByLetter");
        soapobject.addProperty("arg0", as[0]);
        soapobject.addProperty("arg1", as[1]);
        soapobject.addProperty("arg2", as[2]);
        httptransportse = new HttpTransportSE(AppConfig.patientListUrl);
        soapserializationenvelope = new SoapSerializationEnvelope(100);
        soapserializationenvelope.bodyOut = soapobject;
        soapserializationenvelope.setOutputSoapObject(soapobject);
        s1 = (new StringBuilder(String.valueOf(AppConfig.patientBaseUrl))).append("queryMyPatientByLetter").toString();
        
        try {
            httptransportse.call(s1, soapserializationenvelope);
            
            // An empty body is treated as a failure, the same as a network error.
            if(soapserializationenvelope.bodyIn == null) {
            	fragment.searchKeyword = "error";
            } else if(soapserializationenvelope.bodyIn instanceof SoapFault) {
    	         // A fault returns its fault string, which onPostExecute then tries to parse as
    	         // JSON.
    	         SoapFault err = (SoapFault) soapserializationenvelope.bodyIn;
    	         s1 = err.faultstring;
    	         fragment.searchKeyword = s1;
    	         
            } else {
            	SoapObject soapObj = (SoapObject) soapserializationenvelope.bodyIn;
                // The first property of the body carries the JSON text.
                s1 = soapObj.getProperty(0).toString();
                fragment.searchKeyword = s1;
                
            }
        } catch(IOException ioexception) {
            fragment.searchKeyword = "error";
            ioexception.printStackTrace();
        } catch(XmlPullParserException xmlpullparserexception) {
            fragment.searchKeyword = "error";
            xmlpullparserexception.printStackTrace();
        }
        // The reply is returned through the fragment's searchKeyword, so the fragment keeps the
        // last raw reply, written from the worker thread.
        return fragment.searchKeyword;
        
    }

    final MypatientListFragment fragment;

    public QueryPatientsTask(MypatientListFragment mypatientlistfragment1)
    {
        super();
        fragment = mypatientlistfragment1;
    }
}
