package com.pelletia.smarthome_doctor.workdesk.fragment;

import Decoder.BASE64Decoder;

import android.net.Uri;
import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求头像图片: params[0] is the cache file name, params[1] a photo reply {"time", "photo" (base64)}.
 * The photo is written into the image cache under that name (an existing file is kept) and the
 * file URI is the result, or null when the reply holds no photo.
 */
final class PhotoRequestTask extends AsyncTask<String, Integer, String> {

	final WorkDeskListFragment fragment;

	private PhotoRequestTask(WorkDeskListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is unused; this only delegates.
	 */
	PhotoRequestTask(WorkDeskListFragment fragment, byte b) {
		this(fragment);
	}

	@Override
	protected final String doInBackground(String... params) {
		try {
			String photo = new JSONObject(params[1]).getString("photo");
			File dir = MyApplication.imageCacheDir;
			if (dir == null) {
				return null;
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, params[0]);
			if (!file.exists()) {
				byte[] bytes = new BASE64Decoder().decodeBuffer(photo);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes, 0, bytes.length);
				fos.close();
			}
			return Uri.fromFile(file).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(String uri) {
		// The list shows the new picture on its next draw.
		if (uri != null && fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
