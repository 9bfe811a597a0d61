package com.pelletia.smarthome_doctor.chatlib.helper;

import android.content.Context;

import com.pelletia.smarthome_doctor.chatlib.model.HXNotifier;
import com.pelletia.smarthome_doctor.chatlib.model.HXNotifier.HXNotificationInfoProvider;
import com.pelletia.smarthome_doctor.chatlib.model.HXSDKModel;
import com.easemob.chat.EMChat;

/**
 * Chat glue of the app: one instance per process (the application creates it), holding the app
 * context, the settings model and the notifier. onInit(Context) starts the chat SDK and the helper
 * once, from the application's onCreate.
 */
public abstract class BaseChatHelper {

	private static BaseChatHelper instance;

	public Context appContext;

	public HXSDKModel hxModel;

	private HXNotifier notifier;

	/** The chat service keeps its listeners for the whole process: they are registered once. */
	private boolean listenersInited = false;

	protected BaseChatHelper() {
		instance = this;
	}

	public static BaseChatHelper getInstance() {
		return instance;
	}

	/**
	 * Initialises the chat SDK, the model and the notifier for the application that calls, and
	 * registers the event listeners the first time. A call with the same context does nothing; a
	 * model that is not enabled leaves chat off.
	 */
	public synchronized boolean onInit(Context context) {
		if (context == appContext) {
			return true;
		}
		appContext = context;
		hxModel = createModel();
		if (!hxModel.isEnabled()) {
			return false;
		}
		EMChat.getInstance().init(context);
		onInit();
		return true;
	}

	protected void onInit() {
		notifier = createNotifier();
		notifier.init(appContext);
		notifier.setNotificationInfoProvider(getNotificationInfoProvider());
		if (!listenersInited) {
			initEventListener();
			listenersInited = true;
		}
	}

	/** Registers the listeners of chat events; subclasses add theirs. */
	protected void initEventListener() {
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	protected abstract HXSDKModel createModel();

	public HXNotifier createNotifier() {
		return new HXNotifier();
	}

	protected HXNotificationInfoProvider getNotificationInfoProvider() {
		return null;
	}

	/** The account logged in on another device. */
	protected void onConnectionConflict() {
	}

	/** The account was removed on the server. */
	protected void onCurrentAccountRemoved() {
	}
}
