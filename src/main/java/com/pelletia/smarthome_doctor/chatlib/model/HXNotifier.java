package com.pelletia.smarthome_doctor.chatlib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.pelletia.smarthome_doctor.chatlib.helper.BaseChatHelper;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;

import java.util.HashSet;

/**
 * Posts the new-chat-message notification. Texts, icon and the screen a tap opens come from the
 * HXNotificationInfoProvider; the sound and vibration switches from the helper's model.
 */
public class HXNotifier {

	/** One notification for all chat messages; it counts senders and messages until reset(). */
	protected static final int NOTIFY_ID = 341;

	private static final String CHANNEL_ID = "chat_message";

	/** Texts and launch intent of the chat notification. */
	public interface HXNotificationInfoProvider {
		/** Ticker text of one message. */
		String getDisplayedText(EMMessage message);

		/** Title; null for the app's name. */
		String getTitle(EMMessage message);

		/** Small icon; 0 for the app's icon. */
		int getSmallIcon(EMMessage message);

		/** Content text, given the number of senders and of messages so far. */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		/** Screen the notification opens; null for the app's launcher. */
		Intent getLaunchIntent(EMMessage message);
	}

	protected Context appContext;
	protected NotificationManager notificationManager;
	protected HXNotificationInfoProvider notificationInfoProvider;

	protected final HashSet<String> fromUsers = new HashSet<String>();
	protected int notificationNum = 0;

	public HXNotifier() {
	}

	public HXNotifier init(Context context) {
		appContext = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return this;
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	/** Forgets the counted senders and messages and removes the notification. */
	public void reset() {
		notificationNum = 0;
		fromUsers.clear();
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFY_ID);
		}
	}

	public synchronized void onNewMessage(EMMessage message) {
		sendNotification(message, EasyUtils.isAppRunningForeground(appContext));
		vibrateAndPlayTone(message);
	}

	/**
	 * Posts (or updates) the chat notification. In the background the message also runs as the
	 * ticker.
	 */
	protected void sendNotification(EMMessage message, boolean foreground) {
		fromUsers.add(message.getFrom());
		notificationNum++;

		HXNotificationInfoProvider provider = notificationInfoProvider;
		String title = provider == null ? null : provider.getTitle(message);
		if (title == null) {
			title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
		}
		int icon = provider == null ? 0 : provider.getSmallIcon(message);
		if (icon == 0) {
			icon = appContext.getApplicationInfo().icon;
		}
		if (icon == 0) {
			icon = android.R.drawable.stat_notify_chat;
		}
		String text = provider == null ? null : provider.getLatestText(message, fromUsers.size(), notificationNum);
		String ticker = provider == null ? null : provider.getDisplayedText(message);
		Intent intent = provider == null ? null : provider.getLaunchIntent(message);
		if (intent == null) {
			intent = appContext.getPackageManager().getLaunchIntentForPackage(
					BaseChatHelper.getInstance().getModel().getAppPackage());
		}

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (!foreground) {
			builder.setTicker(ticker);
		}
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	/** Plays the notification tone and vibrates, each as its switch allows. */
	protected void vibrateAndPlayTone(EMMessage message) {
		HXSDKModel model = BaseChatHelper.getInstance().getModel();
		if (model.getSettingMsgSound()) {
			Ringtone ringtone = RingtoneManager.getRingtone(appContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
		if (model.getSettingMsgVibrate()) {
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			}
		}
	}
}
