/*
 * Downloads a chat picture off the UI thread into the cache and passes the result to ShowBigImage:
 * the cached file, or null on failure. The file is named by the hex hash of the remote path, and a
 * non-empty file of that name is reused without any request. Data goes into a .part file first and
 * takes the final name only when it is non-empty. An error deletes the part file, so a failed copy
 * leaves nothing under the final name.
 */
package com.pelletia.smarthome_doctor.chat.util;

import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载聊天图片: params remote path and secret (sent as the header share-secret). A picture fetched
 * before is taken from the cache directory.
 */
final class ImageDownloadTask extends AsyncTask<String, Void, File> {

	final ShowBigImage activity;
	private final File cacheDir;

	ImageDownloadTask(ShowBigImage activity, File cacheDir) {
		this.activity = activity;
		this.cacheDir = cacheDir;
	}

	@Override
	protected File doInBackground(String... params) {
		String remotePath = params[0];
		cacheDir.mkdirs();
		File file = new File(cacheDir, Integer.toHexString(remotePath.hashCode()));
		if (file.length() > 0) {
			return file;
		}
		File part = new File(cacheDir, file.getName() + ".part");
		try {
			URLConnection connection = new URL(remotePath).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			// The share-secret header is added only when a secret was given.
			if (params[1] != null) {
				connection.setRequestProperty("share-secret", params[1]);
			}
			// A non-OK HTTP status returns null without reading the body.
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			CommonUtils.copy(connection.getInputStream(), part);
			return part.length() > 0 && part.renameTo(file) ? file : null;
		} catch (IOException e) {
			Log.e("ImageDownloadTask", "download failed: " + remotePath, e);
			part.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		activity.onDownloaded(file);
	}
}
