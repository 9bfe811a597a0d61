package com.pelletia.smarthome_doctor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.baidupush.EmptyPushHolder;
import com.pelletia.smarthome_doctor.phone.CCPApplication;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;
import com.pelletia.smarthome_doctor.workdesk.util.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

/**
 * Application object. getInstance() returns null until onCreate has run.
 */
public class MyApplication extends CCPApplication {

	public ImageLoader imageLoader;

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	public static ChatHelper appHelper = new ChatHelper();

	public DisplayImageOptions primaryImageOptions;
	public DisplayImageOptions secondaryImageOptions;

	public static File imageCacheDir;

	private UserPrefs workDeskPrefs;
	private NotificationManager notificationManager;
	private Gson gson;

	/**
	 * Reads the preferences file of the given name (the notification switches live in
	 * "switch_button_status", the file the settings screen writes).
	 */
	public final synchronized UserPrefs getPrefs(String name) {
		return new UserPrefs(this, name);
	}

	public final synchronized UserPrefs getDefaultPrefs() {
		if (workDeskPrefs == null) {
			workDeskPrefs = new UserPrefs(this, "push_msg_sp");
		}
		return workDeskPrefs;
	}

	/**
	 * Fetched once and then reused.
	 */
	public final NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	public EmptyPushHolder pushManager = new EmptyPushHolder();

	/**
	 * 公用Gson实例
	 */
	public final synchronized Gson getGson() {
		// Only fields marked @Expose are serialized or deserialized.
		if (gson == null) {
			gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()
					.create();

		}
		return gson;
	}

	public static Context appContext;

	@Override
	public void onCreate() {

			super.onCreate();
		// Static references are set first so the steps below and other components can use them.
		appContext = this;
		instance = this;

		CrashReport.initCrashReport(instance, "YOUR_BUGLY_APP_ID", true);

		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default cofigurations by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
		primaryImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_loading) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.image_loading) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_loading) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				// 设置图片的解码类型//
					.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		BaseListAdapter.ImageLoaderHolder.displayOptions = primaryImageOptions;

		secondaryImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				// 设置图片的解码类型//
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		imageLoader = ImageLoader.getInstance();

		// Checks if external storage is available for read and write
		String state = Environment.getExternalStorageState();
		// The cache directory is created only when external storage is mounted. Otherwise
		// imageCacheDir stays null and a toast is shown.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			imageCacheDir = new File(Environment.getExternalStorageDirectory(),
					"samplecache");
			if (!imageCacheDir.exists()) {
				imageCacheDir.mkdirs();
			}
		} else {
			Toast.makeText(getApplicationContext(), "检测到sd卡不可用,请检测你的sd卡",
					Toast.LENGTH_SHORT).show();
		}

		// 重置首次进入标记
		SharedPreferences firstTimeTohere = getSharedPreferences(
				"firstTimeTohere", Context.MODE_PRIVATE);
		// Reset to 0 on every process start.
		SharedPreferences.Editor editor = firstTimeTohere.edit();
		editor.putInt("firstTimeTohere", 0);
		editor.commit();

		MyApplication.appHelper.onInit(MyApplication.appContext);

		// Replaces any instance getGson built earlier, with the same settings.
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
	}

}
