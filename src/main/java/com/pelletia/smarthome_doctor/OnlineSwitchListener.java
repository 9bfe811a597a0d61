/*
 * Reacts to the menu's online switch by always toasting the new state. When the current user has
 * an online status, it then starts an OnlineStatusTask with the user id and "01" for on or "00"
 * for off.
 */
package com.pelletia.smarthome_doctor;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.util.AppConfig;

final class OnlineSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final MenuFragment menuFragment;

	OnlineSwitchListener(MenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("switchButton", isChecked ? "开" : "关");
		Log.e("-----boolean-----", isChecked + "");
		Toast.makeText(menuFragment.getActivity(), isChecked ? "开启在线状态" : "关闭在线状态", Toast.LENGTH_SHORT).show();

		// With no status loaded, the switch still flips and toasts, but nothing is sent.
		if (AppConfig.currentUserInfo.getOnlineStatus() != null) {
			String userId = AppConfig.currentUserInfo.getUserId();
			Log.e("-------------------->", AppConfig.currentUserInfo.getUserId() + menuFragment.switchButton.toString());
			String state = isChecked == true ? "01" : "00";
			new OnlineStatusTask(menuFragment).execute(userId, state);
		}

	}

}
