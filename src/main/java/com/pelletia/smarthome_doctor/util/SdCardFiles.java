/*
 * Creates directories and files under the external-storage root and copies an InputStream into a
 * file there. Every name given to it is appended to the root path, which is captured once in the
 * constructor. Failures are printed and swallowed, so a caller gets a File back even when nothing
 * was written.
 */
package com.pelletia.smarthome_doctor.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件工具类
 */
public final class SdCardFiles {

	private String basePath;
	/**
	 * 基本路径
	 */
	public SdCardFiles() {
		basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
	
	/**
	 * 创建目录
	 */
	public File createDir(String dirName) {
		File dir = new File(basePath + dirName);
		// mkdir creates only the last path component, and its result is ignored, so the returned
		// File may not exist if a parent is missing.
		dir.mkdir();
		return dir;
	}
	
	/**
	 * 创建文件
	 */
	private File createFile(String fileName) {
		File file = new File(basePath + fileName);
		try {
			// If the file already exists, createNewFile leaves it in place, and saveStream's
			// FileOutputStream then truncates it.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * 保存信息至dir中，dir是存放在sd卡中的文件目录
	 */
	public File saveStream(String dir, String path, InputStream inStream) {
		File file = null;
		if (inStream != null) {
			// dir and path are joined with no separator, so saveStream("docs/", "a.jpg") writes
			// basePath + "docs/a.jpg"; dir needs its own trailing slash and must already exist.
			file = createFile(dir + path);
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count = -1;
				while ((count = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, count);
					outStream.flush();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
					// The caller's stream is closed here, so it cannot be reused after this call.
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns null only when inStream is null.
		return file;
	}
	
	/**
	 * 查看文件是否存在
	 */
	public boolean fileExists(String path) {
		File file = new File(basePath + path);
		return file.exists();
	}
	
}
