/*
 * Fetches the user photo for each consult row not yet handled, on a background thread, and
 * refreshes WorkDeskMyHandleFragment's list as each row completes. Rows whose cache file, named
 * shpUserId plus operatetime, already exists only get that file's URI as their filename. Other
 * rows call the SOAP method namespace plus methodName and hand the JSON reply to
 * fragment.saveConsultPhoto. The fragment's startIndex is shared state: a completed pass moves it
 * to the list size, so the next pass starts at new rows.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.adapter.ConsultAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.AllconsultBo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*
 * 图片加载任务
 */
public final class PhotoLoadTask extends AsyncTask {
	/**
	 * The adapter given at construction; progress updates notify this one, though their null check
	 * reads fragment.adapter.
	 */
	private ConsultAdapter adapter;
	private String namespace;
	private String methodName;
	final WorkDeskMyHandleFragment fragment;

	public PhotoLoadTask(WorkDeskMyHandleFragment workDeskMyHandleFragment,
			String svcBaseUrl, String string, ConsultAdapter adapter) {
		this.fragment = workDeskMyHandleFragment;
		this.adapter = adapter;
		this.namespace = svcBaseUrl;
		this.methodName = string;
	}

	/**
	 * Handles only rows added since fragment.startIndex and always returns null. The first row
	 * whose reply is missing, "fail" or empty ends the whole pass, leaving startIndex unchanged, and
	 * so does a cancel by the next list load.
	 */
	private String downloadPhotos() {

		File cacheDir = MyApplication.imageCacheDir;
		if (cacheDir == null) {
			return null;
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// Example: startIndex 10 and an adapter count of 25 visit rows 10 to 24; isCancelled is
		// checked before each row.
		for (int i = 0; !isCancelled() && i < adapter.getCount() - fragment.startIndex; i++) {
			String settime = "";

			File f = new File(cacheDir,
					fragment.consultList.get(fragment.startIndex + i)
							.getShpUserId()
							+ fragment.consultList
									.get(fragment.startIndex + i)
									.getOperatetime());
			if (!f.exists()) {
				Log.i("aaaaaaaaa", i + "===not exists");
				String SOAP_ACTION = this.namespace + this.methodName;
				SoapObject request = new SoapObject(namespace, this.methodName);
				request.addProperty(
						"arg0",
						fragment.consultList.get(fragment.startIndex + i)
								.getShpUserId());

				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);

				soapEnvelope.bodyOut = request;
				soapEnvelope.setOutputSoapObject(request);

				HttpTransportSE ht = new HttpTransportSE(AppConfig.deskUrl,
						20000);

				try {
					ht.call(SOAP_ACTION, soapEnvelope);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// An exception from call is only logged, so a failed call or a SoapFault leaves no
				// SoapObject, and the null result ends the pass.
				SoapObject result = soapEnvelope.bodyIn instanceof SoapObject
						? (SoapObject) soapEnvelope.bodyIn : null;

				if (result != null && !isCancelled()) {
					String josnData = result.getProperty(0).toString();
					if (josnData.equals("fail") || "".equals(josnData)) {
						return null;
					}

					if (josnData != null) {
						try {
							// A reply without a time field throws JSONException; that row is
							// skipped, but the pass goes on and still publishes progress.
							settime = new JSONObject(josnData)
									.getString("time");

							// The name passed here uses the reply's time, while the lookup above
							// uses operatetime, so a later pass finds this row's file only when
							// both values match.
							fragment.saveConsultPhoto(
									josnData,
									fragment.startIndex + i,
									fragment.consultList
											.get(fragment.startIndex + i)
											.getShpUserId() + settime);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					return null;
				}

				// An empty Integer[] is published so the cast in onProgressUpdate holds; it
				// carries no count.
				this.publishProgress(new Integer[0]);

			} else {
				Log.i("aaaaaaaaa", i + "===exists");
				String fileuri = Uri.fromFile(f).toString();
				fragment.consultList.get(fragment.startIndex + i).setFilename(
						fileuri);

				this.publishProgress(new Integer[0]);

			}
		}
		// Reached when the loop ends, including a cancel seen in the loop condition; every earlier
		// return leaves startIndex as it was.
		fragment.startIndex = fragment.consultList.size();

		return null;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return this.downloadPhotos();
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		super.onProgressUpdate((Integer[]) progress);

		if (!this.isCancelled() && fragment.adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
