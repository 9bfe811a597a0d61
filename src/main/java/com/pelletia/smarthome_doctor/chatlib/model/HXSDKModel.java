package com.pelletia.smarthome_doctor.chatlib.model;

/**
 * Settings of the chat SDK side of the app: whether chat runs, under which package, which users
 * and groups are muted, and the notification switches.
 */
public abstract class HXSDKModel {

	/** Whether the chat SDK is initialised for this app. */
	public abstract boolean isEnabled();

	/** Package of the app the chat runs in. */
	public abstract String getAppPackage();

	/** Users whose messages raise no notification; null when none. */
	public abstract java.util.List<String> getDisabledUsers();

	/** Groups whose messages raise no notification; null when none. */
	public abstract java.util.List<String> getDisabledGroups();

	/** Sound switch of the new-message notification. */
	public abstract boolean getSettingMsgSound();

	/** Vibration switch of the new-message notification. */
	public abstract boolean getSettingMsgVibrate();

	/** Drops what the model has loaded (the main screen closes it when it goes away). */
	public abstract void close();
}
