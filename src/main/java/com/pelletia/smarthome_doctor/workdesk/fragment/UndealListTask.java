/*
 * Loads the pending work-desk entries over SOAP and decides whether the fragment's list is
 * complete or must be topped up. onPreExecute hides the hint layout and, in "FRIST" load mode,
 * shows a progress dialog. doInBackground sends the first argument and returns the reply held in
 * the fragment's lastMessage. On a "1" flag, onPostExecute replaces fragment.items with the
 * decoded entries, sums their message counts into pageCount and records their user ids under
 * userForUndeal in requestParams. It then either calls fetchList or shows the list and starts the
 * avatar download, and every path ends with finishRefreshing.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.workdesk.adapter.WorkDeskListAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.WorkDesk_ListInfo_Po;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 工作台列表未处理内容获取异步任务
 * 
 */
public final class UndealListTask extends AsyncTask
{

    /**
     * Fragment whose items, requestParams, pageCount, adapter, dialog and lastMessage this task
     * reads and writes.
     */
    final WorkDeskListFragment fragment;

    public UndealListTask(WorkDeskListFragment paramWorkDeskListFragment)
    {
        this.fragment = paramWorkDeskListFragment;
    }

    /**
     * 通过接口获取待办数据
     */
    private String requestUndealList(String... arrayOfString)
    {
        // Only the first argument is sent, as arg0.
        SoapObject request = new SoapObject(AppConfig.deskBaseUrl, "DeskListForUsersUndeal");
        request.addProperty("arg0", arrayOfString[0]);

        HttpTransportSE ht = new HttpTransportSE(AppConfig.deskUrl);
        SoapSerializationEnvelope localSoapSerializationEnvelope = new SoapSerializationEnvelope(100);
        localSoapSerializationEnvelope.bodyOut = request;
        localSoapSerializationEnvelope.setOutputSoapObject(request);

        String str = AppConfig.deskBaseUrl + "DeskListForUsersUndeal";
        try
        {
            ht.call(str, localSoapSerializationEnvelope);
            if (localSoapSerializationEnvelope.bodyIn != null)
            {
                if (localSoapSerializationEnvelope.bodyIn instanceof SoapFault)
                {
                    // A SOAP fault is returned as its faultstring, and onPostExecute tries to
                    // parse it as JSON.
                    fragment.lastMessage = ((SoapFault) localSoapSerializationEnvelope.bodyIn).faultstring;
                }
                else
                {
                    SoapObject localSoapObject = (SoapObject) localSoapSerializationEnvelope.bodyIn;
                    fragment.lastMessage = localSoapObject.getProperty(0).toString();
                }
            }
            else
            {
                fragment.lastMessage = "error";
            }
        }
        catch (IOException e)
        {
            // Network and XML parse failures become the "error" marker checked in onPostExecute.
            fragment.lastMessage = "error";
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            fragment.lastMessage = "error";
            e.printStackTrace();
        }

        return fragment.lastMessage;

    }

    /**
     * 在线程中启动网络取数
     */
    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        // copyOf copies the Object[] that execute hands over into a String[], so every argument
        // must be a String or an ArrayStoreException is thrown; only element 0 is used.
        return requestUndealList(java.util.Arrays.copyOf(paramArrayOfObject, paramArrayOfObject.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
        String str0 = (String) paramObject;
        if ((str0 != null) && (!"error".equals(str0)))
        {
            // pageCount is reset before parsing so that it counts only this reply's entries.
            fragment.pageCount = 0;
            try
            {
                // 取数结果json解析
                JSONObject json = new JSONObject(str0);
                String flag = json.getString("flag");
                // Flag "0" and unknown flags show the error dialog, close the progress dialog and
                // call onLoad, and pageCount 0 is still broadcast after this block.
                if (flag == null || !"1".equals(flag)) {
                    if (flag != null && "0".equals(flag)) {
                        fragment.showDialog(fragment.getString(R.string.network_error), 1);
                        if (fragment.dialog != null)
                        {
                            fragment.dialog.dismiss();
                        }
                        fragment.onLoad();
                    } else if (!"".equals(flag) && "2".equals(flag)) {
                        // 通过接口获取不到待办服务数据时
                        JSONArray array = new JSONArray();
                        // Flag "2" means no pending entries: an empty userForUndeal array and "0"
                        // for the other paging values are stored before fetchList runs with them.
                        fragment.requestParams.put("userForUndeal", array);
                        fragment.putRequestParams(AppConfig.currentUserInfo.getUserId(), "0", "0", "0");
                        fragment.fetchList();
                    } else {
                        fragment.showDialog(fragment.getString(R.string.network_error), 1);
                        if (fragment.dialog != null)
                        {
                            fragment.dialog.dismiss();
                        }
                        fragment.onLoad();
                    }
                }

                else
                {
                    // 取数成功
                    // 清空本地Items中的数据
                    fragment.items.clear();
                    // 获取json串中的未处理内容
                    String str1 = json.getString("result");
                    // 获取未处理内容类型
                    Type localType = new UndealListTypeToken(this).getType();
                    // Gson解析可用元素集合
                    List localObject2 = new Gson().fromJson(str1, localType);
                    // 列出所有可用元素
                    Iterator localIterator = ((LinkedList) localObject2).iterator();
                    // 逐条填充fragment中的items并累计pageCount
                    while (localIterator.hasNext())
                    {
                        WorkDesk_ListInfo_Po info = (WorkDesk_ListInfo_Po) localIterator.next();
                        fragment.items.add(info);
                        // E.g. an entry with shpUserCount 2 and platMsgCount 3 adds 5 to
                        // pageCount.
                        fragment.pageCount += info.getShpUserCount() + info.getPlatMsgCount();
                    }
                    // 将调用生成JSON数组fragment.requestParams中
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < fragment.items.size(); i++)
                    {
                        // An entry with an empty shpUserId is skipped but its index is kept;
                        // JSONArray.put(index, value) pads skipped slots with null, so ids at 0
                        // and 2 give [id0, null, id2].
                        if (!"".equals(((WorkDesk_ListInfo_Po) fragment.items.get(i)).getShpUserId()))
                        {
                            array.put(i, ((WorkDesk_ListInfo_Po) fragment.items.get(i)).getShpUserId());
                        }
                    }
                    // Replaces any earlier userForUndeal value in requestParams.
                    fragment.requestParams.put("userForUndeal", array);
                    // Passes the user id, "0", the reply's hasWarmMssage and "0"; a missing
                    // hasWarmMssage throws JSONException into the catch below.
                    fragment.putRequestParams(AppConfig.currentUserInfo.getUserId(), "0",
                            json.getString("hasWarmMssage"), "0");
                    // With fewer than 20 entries, e.g. 12, fetchList runs to fill the list
                    // further; with 20 or more the list is shown at once.
                    if (fragment.items.size() < 20)
                    {
                        fragment.fetchList();
                    }
                    // items不少于20条时直接显示列表
                    else
                    {
                        // A new adapter replaces any previous one on each full load.
                        fragment.adapter = new WorkDeskListAdapter(fragment.items, fragment.getActivity());
                        fragment.listView.setAdapter(fragment.adapter);
                        if (fragment.dialog != null)
                        {
                            fragment.dialog.dismiss();
                        }
                        fragment.loader = new PhotoDownloadTask(fragment, AppConfig.deskBaseUrl,
                                "DeskListForUsersPhotoes", fragment.adapter);
                        fragment.loader.execute("imgid");
                        fragment.onLoad();
                    }
                }
                // 发送广播到前台填写待办数量
                fragment.sendMsgNumberBroadcast(fragment.pageCount);
            }
            catch (JsonParseException e)
            {
                // Gson and org.json failures show the error dialog, close the progress dialog and
                // call onLoad, but skip the count broadcast.
                fragment.showDialog(fragment.getString(R.string.network_error), 1);
                if (fragment.dialog != null)
                {
                    fragment.dialog.dismiss();
                }
                fragment.onLoad();
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                fragment.showDialog(fragment.getString(R.string.network_error), 1);
                if (fragment.dialog != null)
                {
                    fragment.dialog.dismiss();
                }
                fragment.onLoad();
                e.printStackTrace();
            }
        }
        else
        {
            // On network failure the existing adapter is redrawn, so the previous items stay on
            // screen behind the error dialog.
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
            fragment.showDialog(fragment.getString(R.string.network_error), 1);
            if (fragment.dialog != null)
            {
                fragment.dialog.dismiss();
            }
            fragment.onLoad();
        }
        // finishRefreshing runs on every path, errors included.
        fragment.finishRefreshing();
    }

    /**
     * 在线程启动前操作
     */
    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // 隐藏提示页
        fragment.hintLayout.setVisibility(View.GONE);
        // Only "FRIST" load mode shows a progress dialog; other modes load without creating one.
        if ("FRIST".equals(fragment.loadMode))
        {
            fragment.dialog = new Myprogress(fragment.getActivity()).createDialog(fragment.getString(R.string.load_more_text));
            fragment.dialog.show();
            Log.e("执行WorkdeskFragment 进度条", "执行WorkdeskFragment 进度条");
        }
    }
}
