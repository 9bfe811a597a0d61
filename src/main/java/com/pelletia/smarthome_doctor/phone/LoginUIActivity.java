package com.pelletia.smarthome_doctor.phone;

import com.pelletia.smarthome_doctor.util.BaseActivity;

/**
 * Base of the screens that use the call (VoIP) account: the login screen, which fetches the
 * sub-account after login (SubAccountTask fills CCPConfig), and the consultation detail screen.
 */
public abstract class LoginUIActivity extends BaseActivity {

	/**
	 * 页面布局，子类各自以setContentView设置
	 */
	protected int getLayoutId() {
		return 0;
	}

	/**
	 * Runs once the VoIP account settings are in CCPConfig. Subclasses check them here.
	 */
	protected void startAction() {
	}

	/**
	 * 注册通话账号：CCPConfig填好后开始通话相关动作
	 */
	public void doSDKRegist() {
		startAction();
	}
}
