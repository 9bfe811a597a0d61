/*
 * Provides the chat settings from preferences. The muted user and group ids are loaded lazily from
 * the string sets disabled_users and disabled_groups in chat_model and kept until close clears
 * them. The sound and vibrate switches are read afresh through UserPrefs on every call.
 */
package com.pelletia.smarthome_doctor.chatlib.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelletia.smarthome_doctor.workdesk.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Model that keeps the muted users and groups in the preferences file "chat_model" and reads the
 * notification switches from "switch_button_status", the file the settings screen writes.
 */
public abstract class DefaultHXSDKModel extends HXSDKModel {

	protected Context context;

	private List<String> disabledUsers;
	private List<String> disabledGroups;

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	@Override
	public synchronized List<String> getDisabledUsers() {
		// Synchronized, so two threads do not load the same list at once.
		if (disabledUsers == null) {
			disabledUsers = load("disabled_users");
		}
		return disabledUsers;
	}

	@Override
	public synchronized List<String> getDisabledGroups() {
		if (disabledGroups == null) {
			disabledGroups = load("disabled_groups");
		}
		return disabledGroups;
	}

	private List<String> load(String key) {
		SharedPreferences prefs = context.getSharedPreferences("chat_model", Context.MODE_PRIVATE);
		Set<String> ids = prefs.getStringSet(key, null);
		// Returns null when the key is absent, not an empty list. The field then stays null, and
		// the next call reads the preferences again.
		return ids == null ? null : new ArrayList<String>(ids);
	}

	@Override
	public boolean getSettingMsgSound() {
		// Nothing is cached, so a change made on the settings screen takes effect on the next
		// message.
		return new UserPrefs(context, "switch_button_status").getSwitchSound();
	}

	@Override
	public boolean getSettingMsgVibrate() {
		return new UserPrefs(context, "switch_button_status").getSwitchVibrate();
	}

	@Override
	public synchronized void close() {
		// The next getter call loads the lists from the preferences again.
		disabledUsers = null;
		disabledGroups = null;
	}
}
