/*
 * Fetches the news category list with a SOAP call off the UI thread and then builds the category
 * tab bar in News_Main. doInBackground leaves the raw reply, a fault string or "error" in
 * newsMain.ownerId and returns it. onPostExecute parses it as JSON, keeps at most the first four
 * categories in menuIcons and menuTitles, adds an indicator image and a clickable TextView per
 * category, sizes pages to match and adds page 0 as a News1_Main_Fragment. TabClickListener later
 * reads pages, menuIcons, viewList and currentTab from the same News_Main.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;

/**
 * 类别任务
 */
final class CategoryLoadTask extends AsyncTask {
    CategoryLoadTask(News_Main newsMain){
        this.newsMain = newsMain;
    }

	  /**
	   * Owner whose fields receive both the reply and the views built from it.
	   */
	  final News_Main newsMain;

	  /**
     * 执行网络查询操作，得到类别列表
     */
    @Override
    protected final Object doInBackground(Object... params) {
        String nameSpace = AppConfig.informationBaseUrl;
        String operation = "queryClass";
        // The request carries no properties; the operation name alone selects the query.
        SoapObject object = new SoapObject(nameSpace, operation);
        HttpTransportSE transport = new HttpTransportSE(AppConfig.informationUrl);
        transport.debug = true;
        // The envelope is kept on newsMain rather than in a local, and its bodyIn is read back
        // after the call.
        newsMain.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        newsMain.envelope.bodyOut = object;
        newsMain.envelope.setOutputSoapObject(object);
        String action=AppConfig.informationBaseUrl+"QueryMessageInfoList";
        try {
            transport.call(action, newsMain.envelope);
            // The reply is reduced to one string: a SOAP fault's message, the first property of a
            // normal body, or the literal "error" when there is no body or the call throws.
            if (newsMain.envelope.bodyIn != null) {
                if(newsMain.envelope.bodyIn instanceof SoapFault){
                    newsMain.ownerId = ((SoapFault)newsMain.envelope.bodyIn).faultstring;
                }else{
                    SoapObject detail = (SoapObject)newsMain.envelope.bodyIn;
                    newsMain.ownerId = detail.getProperty(0).toString();
                }  
            }else{
                newsMain.ownerId = "error";
            }
        } catch (IOException e) {
            newsMain.ownerId = "error";
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            newsMain.ownerId = "error";
            e.printStackTrace();
        }
        // The returned string becomes onPostExecute's result on the UI thread.
        return newsMain.ownerId;
    }

    /**
     * 加载类别列表到类别导航栏
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected final void onPostExecute(Object result) {
        // Only null or "error" shows the generic error toast; a fault string is handed to the JSON
        // parser like any other reply.
        if (result == null || "error".equals(result)) {
            Log.e("result", String.valueOf(result));
            newsMain.showToast(newsMain.getString(R.string.status_unknown_error));      
        } else {
            try {
                JSONObject json = new JSONObject(result.toString());
                String flag = (String) json.get("flag");
                // Only flag "1" builds the tabs; any other flag shows a failure toast and adds no
                // views.
                if ("1".equals(flag)) { 
                    JSONArray jsonArray = (JSONArray) json.get("result");
                    int length = jsonArray.length();
                    // Both arrays are sized to the server count capped at 4, matching the indexes
                    // the loop below writes.
                    newsMain.menuIcons = new String[Math.min(length, 4)];
                    newsMain.menuTitles = new String[Math.min(length, 4)];
                    // length is reused below as the divisor for each tab's width. Example: 6
                    // categories give 4 tabs; 2 categories still reach length = 4 inside the loop,
                    // so each tab is a quarter of the screen wide.
                    if(jsonArray.length() > 4) {
                        length = 4;
                    }
                    // 固定加载前4个类别
                    for (int i = 0; i < 4 && i < jsonArray.length(); i++) {
                        // At most indexes 0 to 3 are read, and never past the end of the array.
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        String code = obj.getString("code");
                        // avatarUrl holds the category display name here and keeps the last name
                        // read after the loop.
                        newsMain.avatarUrl = obj.getString("name") ;
                        newsMain.menuIcons[i] = code;
                        newsMain.menuTitles[i] = newsMain.avatarUrl;
                        ImageView imageView = new ImageView(newsMain.getActivity());
                        // Each indicator is a quarter of the screen wide and starts hidden; its
                        // index in viewList matches its tab index.
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(newsMain.getScreenWidth() / 4, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setBackgroundResource(R.drawable.tab_indicator);
                        imageView.setVisibility(View.INVISIBLE);
                        newsMain.networkLayout.addView(imageView);
                        newsMain.viewList.add(imageView);
                        // 若请求的分类不为空，则添加
                        if (!"".equals(code)) {
                            // params maps each non-empty category code to its name; a repeated
                            // code keeps the last name.
                            newsMain.params.put(code, newsMain.avatarUrl);
                        }
                        length = 4;
                    }
                    // 组件初始化完成后，通过类别的个数创建页面集合
                    newsMain.pages = new Fragment[newsMain.menuTitles.length];
                    // 加载类别到导航栏
                    for (int i = 0; i < newsMain.menuTitles.length; i++) {
                        TextView textView = new TextView(newsMain.getActivity());
                        textView.setLayoutParams(new RelativeLayout.LayoutParams(newsMain.getScreenWidth() / length, RelativeLayout.LayoutParams.MATCH_PARENT));
                        // The view id equals the tab index, which TabClickListener reads back to
                        // index pages, menuIcons and viewList.
                        textView.setId(i);
                        textView.setText(newsMain.menuTitles[i]);
                        textView.setTextSize(15);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundColor(newsMain.getResources().getColor(R.color.main_bg));
                        textView.setTextColor(newsMain.getResources().getColor(R.color.black));
                        textView.setOnClickListener(new TabClickListener(this, textView));
                        newsMain.contentLayout.addView(textView);
                    }          
                    FragmentTransaction fragmentTransaction = newsMain.getActivity().getFragmentManager().beginTransaction();
                    for (int i = 0; i < newsMain.pages.length; i++) {
                        if (i != 0 && newsMain.pages[i] != null) {
                            fragmentTransaction.hide(newsMain.pages[i]);
                        }
                    }
                    // pages[0] is null right after the array is created, so here the first
                    // category is always added as a News1_Main_Fragment keyed by menuIcons[0].
                    // With zero categories the array is empty, this index throws, and the catch
                    // below logs it.
                    if (newsMain.pages[0] == null) {
                        newsMain.pages[0] = new News1_Main_Fragment();
                        ((News1_Main_Fragment)newsMain.pages[0]).setKeyword(newsMain.menuIcons[0]);
                        if (!newsMain.pages[0].isAdded()) {
                            // commitAllowingStateLoss lets the commit proceed even after the
                            // activity has saved its state; the change is then not part of the
                            // saved state.
                            fragmentTransaction.add(R.id.container, newsMain.pages[0]).commitAllowingStateLoss();
                        }
                    } else {
                        fragmentTransaction.show(newsMain.pages[0]).commitAllowingStateLoss();
                    }
                    // Shows the first tab's indicator so the bar starts with page 0 marked.
                    newsMain.viewList.get(0).setVisibility(View.VISIBLE);
                } else {
                    newsMain.showToast("查询失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
            }
        }
    }
}
