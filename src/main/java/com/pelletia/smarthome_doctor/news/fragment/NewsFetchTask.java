/*
 * Fetches news and banner entries with a SOAP call, then, on the UI thread, parses the JSON reply
 * into the owner's lists. It then rebuilds the list adapter, the banner images, the indicator bars
 * and the pager. The raw reply, or a fault string or "error", is stored in owner.responseText, and
 * the envelope in owner.envelope, both shared with the fragment. onPreExecute shows a progress
 * dialog, which each branch of onPostExecute dismisses. If a refresh set owner.loaded, the refresh
 * indicator is stopped at the end.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.message.NewsMessage;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseListAdapter.ImageLoaderHolder;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

final class NewsFetchTask extends AsyncTask {
	final News1_Main_Fragment owner;

	NewsFetchTask(News1_Main_Fragment owner) {

		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(
				AppConfig.informationBaseUrl, "queryAllMessageInfoList");// 创建soapobject对象
		HttpTransportSE transport = new HttpTransportSE(
				AppConfig.informationUrl);
		transport.debug = true;

		owner.envelope = new SoapSerializationEnvelope(100);
		owner.envelope.bodyOut = request;
		owner.envelope.setOutputSoapObject(request);

		// The SOAP action is the namespace followed by the method name.
		String fNetsoapaction = AppConfig.informationBaseUrl
				+ "queryAllMessageInfoList";
		try {
			transport.call(fNetsoapaction, owner.envelope);
			// A null body, an IOException or an XmlPullParserException each leave responseText as
			// "error", and a SOAP fault leaves its fault text. That non-JSON text is then rejected
			// by the JSON parse and caught in onPostExecute.
			if (owner.envelope.bodyIn != null) {
				// 发生异常错误
				if (owner.envelope.bodyIn instanceof SoapFault) {
					String errorStr = ((SoapFault) owner.envelope.bodyIn).faultstring;
					owner.responseText = errorStr;
				} else {
					// 返回的是字符串
					SoapObject sb = (SoapObject) owner.envelope.bodyIn;
					// Only the first property of the response is used; its string form is the JSON
					// parsed in onPostExecute.
					owner.responseText = sb.getProperty(0).toString();// 获得结果集对象
				}
			} else {
				owner.responseText = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			owner.responseText = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			owner.responseText = "error";
		}
		return owner.responseText;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null or empty result resets both lists, hides the banner header and shows the
		// empty-list view in place of the list.
		if (result == null || "".equals(result)) {
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			owner.newsList = new ArrayList<NewsMessage>();
			owner.views = new ArrayList<View>();
			owner.headerView.setVisibility(View.GONE);

			owner.setupAdapter();

			TextView emptyView = (TextView) owner.rootView
					.findViewById(R.id.empty_list_view);
			emptyView.setVisibility(View.VISIBLE);
			owner.listView.setEmptyView(emptyView);
		} else {
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			try {

				JSONObject object = new JSONObject(result.toString());
				String flag = (String) object.get("flag");

				// Only flag "1" counts as success; any other flag leaves every list as it was.
				if ("1".equals(flag)) {

					// Both lists are replaced rather than appended to, so each fetch rebuilds them
					// from scratch.
					owner.cachedList = new ArrayList<NewsMessage>();
					owner.newsList = new ArrayList<NewsMessage>();

					JSONObject resultObj = (JSONObject) object.get("result");
					JSONArray informlist = (JSONArray) resultObj
							.get("inforlist");
					JSONArray imgList = (JSONArray) resultObj.get("imgList");
					if (imgList != null && imgList.length() > 0) {
						int imgSize = imgList.length();
						for (int i = 0; i < imgSize; i++) {
							JSONObject imgObj = (JSONObject) imgList.get(i);
							NewsMessage nm = new NewsMessage();
							String path = imgObj.getString("path");
							String title = imgObj.getString("title");
							String id = imgObj.getString("id");

							// The banner image URL is stored in the publishTime field, and the
							// loop below reads it back with getPublishTime to load the image.
							nm.setPublishTime(path);
							nm.setTitle(title);
							nm.setId(id);
							owner.cachedList.add(nm);
						}
						owner.setupAdapter();
					}

					if (informlist != null && informlist.length() > 0) {
						int listSize = informlist.length();
						for (int i = 0; i < listSize; i++) {
							JSONObject obj = (JSONObject) informlist.get(i);
							NewsMessage newsMessage = new NewsMessage();

							String photo = obj.getString("photo");
							String title = obj.getString("title");
							String keyWord = obj.getString("keyword");
							String id = obj.getString("id");
							String type = obj.getString("type");

							newsMessage.setId(id);
							newsMessage.setKeyWord(keyWord);
							newsMessage.setPhoto(photo);
							newsMessage.setTitle(title);
							newsMessage.setType(type);

							owner.newsList.add(newsMessage);
						}
						owner.setupAdapter();
					}

					List<NewsMessage> list = new ArrayList<NewsMessage>();

					if (owner.cachedList != null && owner.cachedList.size() > 0) {
						owner.viewPager.setMessageInfo(owner.cachedList
								.get(0));
						// At most four banners are used. For example, six image entries give
						// lastIndex 4: four images, and four indicator bars each a quarter of the
						// screen width.
						int lastIndex = owner.cachedList.size();
						if (lastIndex > 4) {
							lastIndex = 4;
						}
						for (int k = 0; k < lastIndex; k++) {
							list.add(owner.cachedList.get(k));
						}

						owner.views = new ArrayList<View>();

						// dotViews is cleared and views is replaced together, so both hold
						// lastIndex entries and the page listener's modulo indexing lines up.
						owner.dotViews.clear();

						for (int j = 0; j < lastIndex; j++) {
							ImageView imageView = new ImageView(owner
									.getActivity());
							ImageLoaderHolder.imageLoader.displayImage(owner.cachedList
									.get(j).getPublishTime(), imageView,
									ImageLoaderHolder.displayOptions);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							owner.dotViews.add(imageView);

							ImageView bannerView = new ImageView(
									owner.getActivity());
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									owner.getScreenWidth() / lastIndex, 5);
							bannerView.setLayoutParams(params);
							bannerView
									.setBackgroundResource(R.drawable.shape_textview_dotview);
							bannerView.setVisibility(View.GONE);

							owner.bannerContainer.addView(bannerView);
							owner.views.add(bannerView);
						}

						if (owner.dotViews != null && owner.dotViews.size() > 0) {

							owner.viewPager.setAdapter(new BannerPagerAdapter(
									owner));

							owner.viewPager
									.setOnPageChangeListener(new BannerPageListener(
											owner));
							// Starting far from zero lets an endless pager also scroll backwards:
							// with 4 banners the pager opens at 400, which maps to banner 0. With
							// a finite count, lastIndex is used instead.
							if (owner.dotViews.size() > 2) {
								owner.viewPager.setCurrentItem(lastIndex * 100);
							} else {
								owner.viewPager.setCurrentItem(lastIndex);
							}
						}
					}
				}
			} catch (Exception e) {
				if (owner.progressDialog != null) {
					owner.progressDialog.dismiss();
				}
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		}

		// loaded is set by the pull-to-refresh reload, so only a refresh-triggered fetch stops the
		// refresh and resets the flag.
		if (owner.loaded) {
			owner.stopRefresh();
			owner.loaded = false;
		}
	}

	@Override
	protected final void onPreExecute() {

		super.onPreExecute();
		
		new Myprogress(owner.getActivity());
		owner.progressDialog = Myprogress
				.createDialog(owner.getString(R.string.loading));
		owner.progressDialog.show();
	}

}
