/*
 * Fetches avatar data for list entries not yet processed, starting at the fragment's pageIndex,
 * and redraws the adapter as each entry is handled. Each entry maps to a cache file in
 * MyApplication.imageCacheDir named by shpUserId followed by operatetime. An existing file sets
 * the entry's filename to its file URI; otherwise a SOAP call returns JSON that the fragment's
 * saveAvatar stores. After a full pass pageIndex moves to items.size(), so the next task covers
 * only entries appended since.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.adapter.WorkDeskListAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.WorkDesk_ListInfo_Po;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 工作台图片异步加载
 * 
 */
public final class PhotoDownloadTask extends AsyncTask
{
	/**
	 * Adapter notified in onProgressUpdate; its count also bounds the loop.
	 */
	private WorkDeskListAdapter adapter;
	private String methodName;
	private String namespace;

	final WorkDeskListFragment fragment;

	public PhotoDownloadTask(WorkDeskListFragment paramWorkDeskListFragment,
			String paramString1, String paramString2, WorkDeskListAdapter paramWorkDeskListAdapter)
	{
		this.fragment = paramWorkDeskListFragment;
		this.adapter = paramWorkDeskListAdapter;
		this.namespace = paramString1;
		this.methodName = paramString2;
	}

	/**
	 * 下载图片
	 */
	private String downloadPhotos()
	{
		//创建存放工作台图片的缓存目录
		File localFile = MyApplication.imageCacheDir;
		// With no cache directory the task does nothing and pageIndex stays unchanged.
		if (localFile == null)
			return null;
		if (!localFile.exists())
			localFile.mkdirs();
		// Visits adapter.getCount() - pageIndex entries starting at pageIndex, e.g. 25 entries
		// with pageIndex 20 handles items 20 to 24; cancellation is checked before each entry.
		for (int i = 0; !isCancelled() && i < this.adapter.getCount() - this.fragment.pageIndex; i++)
		{
			File localFile1 = new File(localFile, String.valueOf(((WorkDesk_ListInfo_Po) this.fragment.items
					.get(this.fragment.pageIndex + i)).getShpUserId())
					+ ((WorkDesk_ListInfo_Po) this.fragment.items.get(this.fragment.pageIndex + i)).getOperatetime());
			if (!localFile1.exists())
			{
				Log.i("aaaaaaaaa", String.valueOf(i) + "===not exists");
				String str1 = this.namespace + this.methodName;
				SoapObject localSoapObject = new SoapObject(this.namespace, this.methodName);
				localSoapObject.addProperty("arg0", ((WorkDesk_ListInfo_Po) this.fragment.items
						.get(this.fragment.pageIndex + i)).getShpUserId());
				SoapSerializationEnvelope localSoapSerializationEnvelope = new SoapSerializationEnvelope(100);
				localSoapSerializationEnvelope.bodyOut = localSoapObject;
				localSoapSerializationEnvelope.setOutputSoapObject(localSoapObject);
				// Each call has a 20000 ms timeout; any exception is printed and then handled
				// through the null bodyIn check below.
				HttpTransportSE localHttpTransportSE = new HttpTransportSE(AppConfig.deskUrl, 20000);
				try
				{
					localHttpTransportSE.call(str1, localSoapSerializationEnvelope);
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
				}
				// A failed call leaves bodyIn null. That, a cancel by the next list load, or a "fail"
				// or empty reply, ends the whole pass without advancing pageIndex.
				SoapObject localSoapObject1 = (SoapObject) localSoapSerializationEnvelope.bodyIn;
				if (null == localSoapObject1 || isCancelled())
				{
					return null;
				}
				String str2 = localSoapObject1.getProperty(0).toString();
				if (str2.equals("fail") || "".equals(str2))
				{
					return null;
				}
				if (str2 != null)
					try
					{
						// The saved name uses the reply's "time" value, whereas the existence
						// check above uses the entry's operatetime.
						String str3 = new JSONObject(str2).getString("time");
						this.fragment.saveAvatar(str2, this.fragment.pageIndex + i,
								((WorkDesk_ListInfo_Po) this.fragment.items.get(this.fragment.pageIndex + i)).getShpUserId() + str3);
					}
					catch (JSONException localJSONException)
					{
						// A reply without "time" skips saving, but still publishes progress and
						// moves on to the next entry.
						localJSONException.printStackTrace();
					}
				publishProgress(new Integer[0]);
			}
			else
			{
				Log.i("aaaaaaaaa", String.valueOf(i) + "===exists");
				// A cached entry gets its file URI string as filename and triggers a redraw
				// without any network call.
				Uri uri = Uri.fromFile(localFile1);
				String filename = uri.toString();
				((WorkDesk_ListInfo_Po) this.fragment.items.get(this.fragment.pageIndex + i)).setFilename(filename);
				publishProgress(new Integer[0]);
			}
		}
		// pageIndex advances only after a complete pass; every early return leaves it where it
		// was.
		this.fragment.pageIndex = this.fragment.items.size();
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject)
	{
		return downloadPhotos();
	}

	@Override
	protected final void onProgressUpdate(Object[] paramArrayOfObject)
	{
		super.onProgressUpdate((Integer[]) paramArrayOfObject);
		// The redraw is skipped once cancelled or when the fragment has no adapter; the adapter
		// notified is the one passed at construction.
		if ((!isCancelled()) && (this.fragment.adapter != null))
		{
			this.adapter.notifyDataSetChanged();
		}
	}
}
