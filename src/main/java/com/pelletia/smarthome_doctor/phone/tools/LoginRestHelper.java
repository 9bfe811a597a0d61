package com.pelletia.smarthome_doctor.phone.tools;

/**
 * Helper of the VoIP account's REST login. Screens attach a listener for its results; logout and
 * exit detach it with setOnRestManagerHelpListener(null).
 */
public final class LoginRestHelper {

	/** Receives the results of the REST login. */
	public interface OnRestManagerHelpListener {
	}

	private static LoginRestHelper instance;

	private OnRestManagerHelpListener listener;

	private LoginRestHelper() {
	}

	public static synchronized LoginRestHelper getInstance() {
		if (instance == null) {
			instance = new LoginRestHelper();
		}
		return instance;
	}

	public void setOnRestManagerHelpListener(OnRestManagerHelpListener listener) {
		this.listener = listener;
	}
}
