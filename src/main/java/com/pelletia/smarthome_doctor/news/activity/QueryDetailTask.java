/*
 * Fetches one article's detail over SOAP and renders it into News_Detail_Message_Activity.
 * doInBackground builds a queryMessageInfoDetail request with the article id as arg0, calls the
 * service and leaves the outcome in the activity's errorMessage field. That field holds the first
 * property of the response body on success, the fault string on a SOAP fault, or "error" when
 * there is no body or the call throws. onPostExecute, on the UI thread, parses that text as JSON
 * and, when flag is "1", writes author, date, source, HTML content, photo, type and the
 * previous/next links into the activity's views. The progress dialog is dismissed at the end
 * whatever the outcome.
 */
package com.pelletia.smarthome_doctor.news.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.message.NewsMessage;
import com.pelletia.smarthome_doctor.util.AppConfig;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

final class QueryDetailTask extends AsyncTask
{
	final News_Detail_Message_Activity activity;

	private QueryDetailTask(News_Detail_Message_Activity activitybject)
	{
		activity = activitybject;
	}

	QueryDetailTask(News_Detail_Message_Activity activitybject, byte nothing)
	{
		this(activitybject);
	}

	protected final Object doInBackground(Object[] paramArrayOfParams)
	{
		// The namespace is AppConfig.informationBaseUrl, and the SOAP action sent with the call is
		// that same string followed by the method name.
		SoapObject request = new SoapObject(AppConfig.informationBaseUrl,
		        "queryMessageInfoDetail"/* 方法名 */);// /组建SOAP协议包
		request.addProperty("arg0", paramArrayOfParams[0]);

		HttpTransportSE localHttpTransportSE = new HttpTransportSE(
		        AppConfig.informationUrl);// 连接网络，远程访问WebService
		localHttpTransportSE.debug = true;
		// The envelope is stored on the activity, so the response read below is taken from
		// activity.envelope after call returns.
		activity.envelope = new SoapSerializationEnvelope(
		        SoapEnvelope.VER10);
		activity.envelope.bodyOut = request;
		activity.envelope.setOutputSoapObject(request);
		String soapAction = AppConfig.informationBaseUrl
		        + "queryMessageInfoDetail";
		try
		{

			localHttpTransportSE.call(soapAction, activity.envelope);// 调用WebService
			if (activity.envelope.bodyIn != null)
			{
				if (activity.envelope.bodyIn instanceof SoapFault)
				{
					String str = ((SoapFault) activity.envelope.bodyIn).faultstring;
					activity.errorMessage = str;
				}
				else
				{

					SoapObject result = (SoapObject) activity.envelope.bodyIn;
					// Only the first property of the response is read; it is the JSON text that
					// onPostExecute parses.
					String resultContent = result.getProperty(0).toString();
					activity.errorMessage = resultContent;
				}
			}
			else
			{

				activity.errorMessage = "error";
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			activity.errorMessage = "error";

		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			activity.errorMessage = "error";

		}
		return activity.errorMessage;
	}

	protected final void onPostExecute(Object result)
	{
		// A null result and the "error" marker both mean there is no usable reply; the literal 1
		// passed as duration equals Toast.LENGTH_LONG.
		if (result == null || "error".equals(result))
		{
			Toast.makeText(activity,
			        activity.getString(R.string.connect_to_server_message_fail),
			        1).show();
		}
		else
		{
			try
			{
				JSONObject jobject = new JSONObject(result.toString());

				String flag = (String) jobject.get("flag");
				// Any other flag value skips rendering without a message; the dialog is still
				// dismissed below.
				if ("1".equals(flag))
				{
					activity.progressDialog.dismiss();
					JSONObject data = (JSONObject) jobject.get("result");
					activity.newsList = new ArrayList<NewsMessage>();

					if (data != null)
					{
						activity.relatedLayout.setVisibility(View.VISIBLE);
						NewsMessage item = new NewsMessage();
						String keyWord = data.getString("keyWord");

						String context = data.getString("comment");// 详细信息
						String type = data.getString("type");
						String publishTime = data.getString("publishTime");// 发布时间
						String resource = data.getString("resource");// 来源
						String author = data.getString("author");// 作者
						String photoAddress = data.getString("mesPhoto");
						// 获取相关新闻列表
						activity.relatedList = (JSONArray) data.get("list");

						int relatedListSize = activity.relatedList.length();

						Log.i("jieguo", author);

						activity.authorView.setText(author);
						activity.dateView.setText(publishTime);
						activity.sourceView.setText(resource);
						// Every "<img" tag gets width='100%', so images scale to the WebView
						// width.
						activity.contentView
						        .loadDataWithBaseURL(null,
						                context.replace("<img", "<img width='100%'"),
						                "text/html", "utf-8", null);

						activity.app.imageLoader.displayImage(photoAddress,
						        activity.photoView,
						        activity.app.secondaryImageOptions);
						activity.typeView.setText(type);
						// The related list is read as [previous, next]. Two entries fill both
						// links. One entry, e.g. [{id:"7",title:"A"}], fills only the previous
						// link and hides the next link and the separator. Zero entries, or more
						// than two, hide both links and the separator.
						switch (relatedListSize)
						{
						case 2:

							JSONObject prevNews = (JSONObject) activity.relatedList
							        .get(0);
							JSONObject nextNews = (JSONObject) activity.relatedList
							        .get(1);
							activity.prevId = prevNews.get("id").toString();
							activity.nextId = nextNews.get("id").toString();
							activity.prevTitle = prevNews.get("title")
							        .toString();
							activity.nextTitle = nextNews.get("title")
							        .toString();
							activity.prevTitleView
							        .setText(activity.prevTitle);
							activity.nextTitleView
							        .setText(activity.nextTitle);

							break;

						case 1:

							JSONObject only_news = (JSONObject) activity.relatedList
							        .get(0);
							activity.prevId = only_news.get("id").toString();
							activity.prevTitle = only_news.get("title")
							        .toString();
							activity.prevTitleView
							        .setText(activity.prevTitle);
							activity.nextTitleView.setVisibility(View.GONE);
							activity.separatorView.setVisibility(View.GONE);
							break;

						default:

							activity.prevTitleView.setVisibility(View.GONE);
							activity.nextTitleView.setVisibility(View.GONE);
							activity.separatorView.setVisibility(View.GONE);
							break;
						}
					}
					else
					{
						activity.relatedLayout.setVisibility(View.GONE);
					}
				}
			}

			catch (Exception e)
			{
				// A reply that is not JSON, such as a SOAP fault string, or one that lacks an
				// expected key, lands here and is only logged.
				activity.progressDialog.dismiss();

				e.printStackTrace();
				Log.e("error", e.toString());
			}

		}

		// 收起进度条
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
		}
	}
}
