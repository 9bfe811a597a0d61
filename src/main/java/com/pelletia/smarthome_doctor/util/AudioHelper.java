package com.pelletia.smarthome_doctor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.util.Log;

/**
 * 语音消息下载: keeps each clip as a file on the SD card, where the players open it.
 */
public final class AudioHelper {

	private static final String TAG = "AudioHelper";

	private final SdCardFiles sdCardFiles = new SdCardFiles();

	/**
	 * Fetches the clip at url into &lt;SD card&gt;/dirName/fileName unless that file is already
	 * there, and returns the file's path; null when it could not be fetched.
	 */
	public String downloadAudio(String url, String dirName, String fileName) {
		String path = dirName + "/" + fileName;
		File file = new File(sdCardFiles.createDir(dirName), fileName);
		if (sdCardFiles.fileExists(path) && file.length() > 0) {
			return file.getAbsolutePath();
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			File saved = sdCardFiles.saveStream(dirName + "/", fileName, in);
			return saved != null && saved.length() > 0 ? saved.getAbsolutePath() : null;
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
