package com.pelletia.smarthome_doctor.phone;

import android.app.Application;
import android.widget.Toast;

/**
 * Application base of the app, holding the state the call (VoIP) side keeps per process.
 */
public class CCPApplication extends Application {

	/** True until the main screen has run the update check once in this process. */
	public boolean isFirstUpdate = true;

	private boolean developerMode;

	public void setDeveloperMode(boolean developerMode) {
		this.developerMode = developerMode;
	}

	public void showToast(int resId) {
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
