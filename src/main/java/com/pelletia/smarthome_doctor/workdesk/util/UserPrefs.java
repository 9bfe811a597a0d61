/*
 * Reads settings from a private SharedPreferences file named after the user, so each user name has
 * its own values. An unset key gives each getter's default: empty text, 0, or true for the
 * switches.
 */
package com.pelletia.smarthome_doctor.workdesk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs 
{
	private SharedPreferences prefs;
	
	private SharedPreferences.Editor editor;
	
	public UserPrefs(Context ctx, String userName) 
	{
		prefs = ctx.getSharedPreferences(userName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public final String getUserId() 
	{
		return prefs.getString("userId", "");
	}

	public final String getChannelId() 
	{
		// The key is case-sensitive and, unlike the others, starts with a capital letter; writers
		// must use the same spelling.
		return prefs.getString("ChannelId", "");
	}

	public final String getNick() 
	{
		return prefs.getString("nick", ""); 
	}

	public final int getHeadIcon() 
	{
		return prefs.getInt("headIcon", 0); 
	}
	
	/**是否开启新消息通知*/
	public final boolean getSwitchInformation() 
	{
		return prefs.getBoolean("switch_information", true);
	}
	/**是否开启声音通知设置*/
	public final boolean getSwitchSound() 
	{
		return prefs.getBoolean("switch_sound", true);
	}
	/**是否开启振动通知设置*/
	public final boolean getSwitchVibrate() 
	{
		return prefs.getBoolean("switch_vibrate", true);
	}
}
