/*
 * Turns push messages of the form "type:content" into status-bar notifications, and reads string
 * values from the app manifest's meta-data. Both notification methods split the message and choose
 * the tap Intent and notification id from the shared AppConfig.isLoggedIn flag and the type code.
 * They wrap that Intent in a one-shot PendingIntent with a request code from the shared random.
 * setLatestEventInfo then rebuilds the legacy Notification fields with Notification.Builder on the
 * push channel, and notify posts the result. showDebugNotification follows the same path but first
 * shows a toast, and when logged out it always uses id 4 with the content attached.
 */
package com.pelletia.smarthome_doctor.baidupush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.util.AppConfig;

import java.util.Random;

/**
 * 
 *通知  
 *
 */
public final class PushNotifier {
	/**
	 * 读取应用 meta-data 中的字符串值
	 */
	public static String getMetaData(Context context, String key) {
		// Returns null for a null context or key, for a package the PackageManager cannot find,
		// when the app has no meta-data bundle, or when the key is absent from it.
		if (context == null || key == null) {
			return null;
		}

		String propertyName = key;

		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (applicationInfo != null) {
				bundle = applicationInfo.metaData;
			}
			if (bundle != null) {
				// Bundle.getString gives null both for a missing key and for a stored value that
				// is not a string, so a numeric meta-data value also comes back as null.
				Object value = bundle.getString(propertyName);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return null;
	}

	private static int defaultDelay = 500;
	private static int alternateDelay = 500;

	/**
	 * Seeded from the clock and shared by both notification methods to draw PendingIntent request
	 * codes.
	 */
	private final static Random random = new Random(System.currentTimeMillis());
	private static long[] delayPattern = { 0, defaultDelay, alternateDelay,
			defaultDelay };

	public static String lastMessage = "";

	public static void showMessageNotification(Context context, String message,String isBackground) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		notification.icon = R.drawable.logo_60x60;
		notification.tickerText = context
				.getString(R.string.push_service_ticker_text) + "您有新消息了";
		notification.defaults = Notification.DEFAULT_ALL;
		notification.audioStreamType = -1;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 设置为可清除，点击后图标消失

		// 消息格式为 "类型:内容"
		String type = message.substring(0, message.indexOf(":"));
		// The message must contain a colon: with none, indexOf returns -1 and the substring call
		// just above throws. For "01:hello", type is "01" and neirong is "hello". Only the first
		// colon splits, so "02:a:b" gives neirong "a:b".
		String neirong = message.substring(message.indexOf(":") + 1);
		int id = 3;
		Intent intent;
		String title = context.getString(R.string.push_service_ticker_text);
		// Id by case: logged in with type 01 to 05 gives 2 and attaches the content, and any other
		// type gives 3. Logged out gives 4 when isBackground names the login activity, and 5
		// otherwise, where the tap opens PersonalCenter_Logining_Activity.
		if (AppConfig.isLoggedIn) {
			if ((type.equals("01")) || (type.equals("02"))
					|| (type.equals("03")) || (type.equals("04"))
					|| (type.equals("05")))
			{
				intent = new Intent();
				intent.putExtra("neirong", neirong);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				id = 2;
			} else {
				intent = new Intent();
				id = 3;
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else {
				if (isBackground.contains("PersonalCenter_Logining_Activity")) {
					intent = new Intent();
					id = 4;
				} else {
					intent = new Intent();
					intent.setClass(context, PersonalCenter_Logining_Activity.class);
					id = 5;
				}
			
		}
		// PendingIntents that differ only in extras count as the same one, so a fresh request code
		// keeps this notification's extras from being matched to an earlier PendingIntent.
		int requestCode = random.nextInt();
		intent.putExtra("id", id);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		notification = setLatestEventInfo(notification, context, title, neirong, contentIntent);
		// The id chosen above is reused, so a new notification replaces one already showing with
		// that id; two logged-in type 01 messages leave a single notification.
		notificationManager.notify(id, notification);

	}

	/**
	 * Gives a notification its title, text and tap action, on the push messages' channel (what
	 * Notification.setLatestEventInfo did before the platform dropped it).
	 */
	public static Notification setLatestEventInfo(Notification notification, Context context,
			CharSequence title, CharSequence text, PendingIntent contentIntent) {
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating a channel whose id already exists
		// adds no second one, so repeating this on every post keeps a single push channel.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.push_service_ticker_text), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Notification built = builder.setSmallIcon(notification.icon)
				.setTicker(notification.tickerText).setWhen(notification.when)
				.setDefaults(notification.defaults).setContentTitle(title)
				.setContentText(text).setContentIntent(contentIntent).build();
		// Flags are OR-ed in after build so that FLAG_AUTO_CANCEL, set on the legacy object,
		// survives and the notification clears when tapped.
		built.flags |= notification.flags;
		return built;
	}

	private static final String CHANNEL_ID = "push_message";

	public static void showDebugNotification(Context context, String message) {
		Toast.makeText(context, "11111------11111", Toast.LENGTH_SHORT).show();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		notification.icon = R.drawable.logo_60x60;
		notification.tickerText = context
				.getString(R.string.push_service_ticker_text) + "您有新消息了";
		notification.defaults = Notification.DEFAULT_ALL;
		notification.audioStreamType = -1;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 设置为可清除，点击后图标消失

		// 消息格式为 "类型:内容"
		String type = message.substring(0, message.indexOf(":"));
		String neirong = message.substring(message.indexOf(":") + 1);
		int id = 3;
		Intent intent;
		String title = context.getString(R.string.push_service_ticker_text);
		if (AppConfig.isLoggedIn) {
			if ((type.equals("01")) || (type.equals("02"))
					|| (type.equals("03")) || (type.equals("04"))
					|| (type.equals("05"))) {
				intent = new Intent();
				intent.putExtra("neirong", neirong);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				id = 2;
			} else {
				intent = new Intent();
				id = 3;
			}
		} else {
				intent = new Intent();
				intent.putExtra("neirong", neirong);			
				id = 4;
		}
		int requestCode = random.nextInt();
		intent.putExtra("id", id);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		notification = setLatestEventInfo(notification, context, title, neirong, contentIntent);
		notificationManager.notify(id, notification);
	}
}
