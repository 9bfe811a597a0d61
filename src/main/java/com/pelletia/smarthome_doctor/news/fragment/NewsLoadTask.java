/*
 * Loads one news category with a SOAP call and fills the fragment's list and banner from the JSON
 * reply. doInBackground sends the category code as arg0 and leaves the raw reply, a fault string
 * or "error" in fragment.responseText. onPostExecute, on the UI thread, parses inforlist into
 * newsItems and imgList into newsList and rebinds the list adapter. It then builds up to four
 * banner images with indicator bars and attaches BannerPagerAdapter2 and BannerPageListener2 to
 * the pager. ReloadRunnable starts it again for pull-to-refresh and sets the reloading flag that
 * is cleared at the end here.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.message.NewsMessage;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseListAdapter.ImageLoaderHolder;

  /**
   * NewsLoadTask extends AsyncTask 资讯任务
   */
  final class NewsLoadTask extends AsyncTask {
      final News_Main_Fragment fragment;

      NewsLoadTask(News_Main_Fragment fragment) {
          this.fragment = fragment;
      }

      @Override
      protected final Object doInBackground(Object... args) {
          // 根据命名空间器方法名创建对象实例
          SoapObject object = new SoapObject(AppConfig.informationBaseUrl, "queryMessageInfoList");
          // args[0] must be non-null; ReloadRunnable passes the fragment's newsType, the category
          // code.
          object.addProperty("arg0", args[0].toString());
          HttpTransportSE transport = new HttpTransportSE(AppConfig.informationUrl);
          transport.debug = true;
          // The envelope is stored on the fragment so its bodyIn can be read after the call.
          fragment.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
          fragment.envelope.bodyOut = object;
          fragment.envelope.setOutputSoapObject(object);
          String action=AppConfig.informationBaseUrl+"queryMessageInfoList";
          try {
              transport.call(action, fragment.envelope);
              // As in CategoryLoadTask, the reply becomes one string: the fault message, the first
              // body property, or "error".
              if (fragment.envelope.bodyIn != null) {
                  if(fragment.envelope.bodyIn instanceof SoapFault){
                      fragment.responseText = ((SoapFault)fragment.envelope.bodyIn).faultstring;
                  }else{
                      SoapObject detail = (SoapObject)fragment.envelope.bodyIn;
                      fragment.responseText = detail.getProperty(0).toString();
                  }     
              }else {
                  fragment.responseText = "error";
              }
          } catch (IOException e) {
              fragment.responseText = "error";
              e.printStackTrace();
          } catch (XmlPullParserException e) {
              fragment.responseText = "error";
              e.printStackTrace();
          }
          return fragment.responseText;
      }

      @Override
      protected final void onPostExecute(Object result) {
          // Null or empty text gives empty lists, a hidden banner header and the no-data view;
          // "error" and fault strings go to the JSON branch instead.
          if (result == null || "".equals(result)) {
              fragment.newsItems = new ArrayList<NewsMessage>();
              fragment.bannerViews = new ArrayList<View>();
              fragment.headerView.setVisibility(View.GONE);
              fragment.bindAdapter();
              if (fragment.progressDialog != null) {
                  fragment.progressDialog.dismiss();
              }
              TextView textView = (TextView) fragment.rootView.findViewById(R.id.news_item_nodata);
              textView.setVisibility(View.VISIBLE);
              // setEmptyView makes the ListView show this text whenever its adapter is empty.
              fragment.listView.setEmptyView(textView);
          } else {
              // When progressDialog is set, it is dismissed before the response is parsed.
              if (fragment.progressDialog != null) {
                  fragment.progressDialog.dismiss();
              }
              {
                  try {
                      JSONObject json = new JSONObject(result.toString());
                      String flag = (String) json.get("flag");          
                      // Any flag other than "1" changes nothing, and the lists already bound stay
                      // as they were.
                      if ("1".equals(flag)) {
                          fragment.newsList = new ArrayList<NewsMessage>();
                          fragment.newsItems = new ArrayList<NewsMessage>();
                          // JSONObject.get throws JSONException for a missing key, so an absent
                          // result, inforlist or imgList lands in the catch below.
                          JSONObject obj = (JSONObject) json.get("result");
                          JSONArray jsonArray = (JSONArray) obj.get("inforlist");
                          JSONArray jsonArrayImg = (JSONArray) obj.get("imgList");
                          if(jsonArrayImg != null && jsonArrayImg.length() > 0) {
                              int length = jsonArrayImg.length();
                              for(int i = 0;i < length;i ++) {
                                  json = (JSONObject) jsonArrayImg.get(i);
                                  NewsMessage message = new NewsMessage();
                                  String imgUrl = json.getString("path");
                                  String imgTitle = json.getString("title");
                                  String mId = json.getString("id");
                                  // The image path is stored in the publishTime field, and the
                                  // banner code below reads it back with getPublishTime.
                                  message.setPublishTime(imgUrl);
                                  message.setTitle(imgTitle);
                                  message.setId(mId);
                                  fragment.newsList.add(message);
                              }
                              // bindAdapter runs after each non-empty section, so one reply can
                              // rebind the list twice.
                              fragment.bindAdapter();
                          }
                          // 判断是否有值
                          if (jsonArray != null && jsonArray.length() > 0) {
                              int length = jsonArray.length();
                              for (int i = 0; i < length; i++) {
                                  json = (JSONObject) jsonArray.get(i);
                                  NewsMessage message = new NewsMessage();
                                  String photo = json.getString("photo");
                                  String title = json.getString("title");
                                  String key = json.getString("keyword");
                                  String nid = json.getString("id");
                                  message.setId(nid);
                                  message.setKeyWord(key);
                                  message.setPhoto(photo);
                                  message.setTitle(title);
                                  fragment.newsItems.add(message);
                              }
                              fragment.bindAdapter();
                          }
                          List<NewsMessage> bannerItems = new ArrayList<NewsMessage>();
                          if (fragment.newsList != null && fragment.newsList.size() > 0) {
                              int length = fragment.newsList.size();
                              // At most four banners; example: 7 images give 4 banners and four
                              // indicator bars, each a quarter of the screen wide and 5 pixels
                              // high.
                              length = (length > 4) ? 4 : length;
                              for(int i = 0; i < length; i++) {
                                  bannerItems.add(fragment.newsList.get(i));
                              }
                              fragment.bannerViews = new ArrayList<View>();
                              // bannerImages is cleared and refilled in place because
                              // BannerPagerAdapter2 reads this same list, while bannerViews is
                              // replaced with a new list.
                              fragment.bannerImages.clear();
                              for(int i = 0; i < length; i++) {
                                  ImageView imageView = new ImageView(fragment.getActivity());
                                  ImageLoaderHolder.imageLoader.displayImage(fragment.newsList.get(i).getPublishTime(), imageView, ImageLoaderHolder.displayOptions);
                                  imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                  
                                  fragment.bannerImages.add(imageView);
                                  ImageView view = new ImageView(fragment.getActivity());
                                  view.setLayoutParams(new RelativeLayout.LayoutParams(News_Main_Fragment.getScreenWidth(fragment) / length, 5));
                                  view.setBackgroundResource(R.drawable.tab_indicator);
                                  // Indicators start GONE and take no space;
                                  // BannerPageListener2.onPageSelected shows the one for the
                                  // current page.
                                  view.setVisibility(View.GONE);
                                  fragment.indicatorLayout.addView(view);
                                  fragment.bannerViews.add(view);
                              }
                              if (fragment.bannerImages != null && fragment.bannerImages.size() > 0) {
                                  fragment.bannerPager.setMessageInfo(fragment.newsList.get(0));
                                  fragment.bannerPager.setAdapter(new BannerPagerAdapter2(fragment));
                                  fragment.bannerPager.setOnPageChangeListener(new BannerPageListener2(fragment));
                                  if (fragment.bannerImages.size() > 2) {
                                      // Starting at length * 100 puts the pager far from page 0 so
                                      // it can scroll backward as well as forward. Example: 4
                                      // images open at page 400, and 400 % 4 = 0 shows the first
                                      // image. With 1 or 2 images getCount is only that count, and
                                      // the start index is length itself.
                                      fragment.bannerPager.setCurrentItem(length * 100);
                                  } else {
                                      fragment.bannerPager.setCurrentItem(length);
                                  }
                              }
                          }
                      } 
                  } catch (Exception e) {
                      // Any parse or cast error is only logged; lists reassigned before the error
                      // keep the items added so far.
                      if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                          fragment.progressDialog.dismiss();
                      }
                      e.printStackTrace();
                      Log.e("error", e.toString());
                   }
              }
          }
          // reloading is set by ReloadRunnable. It stops the pull-refresh header and is then
          // cleared.
          if (fragment.reloading) {
              News_Main_Fragment.stopRefresh(fragment);
              fragment.reloading = false;
          }
      }

      @Override
      protected final void onPreExecute() {
          super.onPreExecute();
      }
  }
