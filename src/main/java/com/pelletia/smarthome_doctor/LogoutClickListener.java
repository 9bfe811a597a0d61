/*
 * Handles the confirm click of a logout dialog. It dismisses the dialog, clears the in-memory
 * login flag and avatar, shuts down the CCPCall session and drops its rest-helper listener, and
 * resets two saved preference flags to 0. It then opens the login screen and finishes the current
 * activity.
 */
package com.pelletia.smarthome_doctor;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.phone.tools.LoginRestHelper;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.hisun.phone.core.voice.CCPCall;

final class LogoutClickListener implements View.OnClickListener {
	final MenuFragment fragment;
	private final NiftyDialogBuilder dialog;

	LogoutClickListener(MenuFragment fragment, NiftyDialogBuilder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		// 将状态置为离线状态
		AppConfig.isLoggedIn = false;
		// 退出荣联云
		CCPCall.shutdown();
		// 销毁监听
		LoginRestHelper.getInstance().setOnRestManagerHelpListener(null);
		// 清除
		CCPConfig.release();
		// 清除保存的状态
		SharedPreferences sp = this.fragment.getActivity().getSharedPreferences(MenuFragment.pendingState,
				this.fragment.getActivity().MODE_PRIVATE);
		// commit writes synchronously, so the reset pending state is stored before the login
		// screen is started.
		sp.edit().putInt(MenuFragment.pendingState, 0).commit();
		// 跳转登录页
		Intent intent = new Intent(this.fragment.getActivity(), PersonalCenter_Logining_Activity.class);
		this.fragment.startActivity(intent);
		// 清除是否进入主页
		SharedPreferences firstpassprefes = this.fragment.getActivity().getSharedPreferences("firstTimeTohere",
				this.fragment.getActivity().MODE_PRIVATE);
		// Resetting firstTimeTohere to 0 undoes the 1 that OnlineStatusTask writes after a
		// successful status change.
		firstpassprefes.edit().putInt("firstTimeTohere", 0).commit();
		// The login activity is started before this one finishes, so the task still has a screen
		// to show as this one closes.
		this.fragment.getActivity().finish();
		// 清空头像
		AppConfig.avatarBitmap = null;
		// 清空后台
		ActivityManager activityManger = (ActivityManager) this.fragment.getActivity()
				.getSystemService(this.fragment.getActivity().ACTIVITY_SERVICE);
		activityManger.restartPackage("com.pelletia.smarthome_doctor");
		this.fragment.onResume();
	}
}
