package com.pelletia.smarthome_doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;

/** Test support of the start path: launcher, login, main screen. */
public final class Start {

	private Start() {
	}

	/** The activity the launcher opens, as the launcher starts it. */
	public static Activity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<? extends Activity> c = Robolectric
				.buildActivity(PersonalCenter_Logining_Activity.class, launch).setup();
		assertEquals(launch.getComponent().getClassName(), c.get().getClass().getName());
		return c.get();
	}

	/** Launcher, login as phone/password, then the main screen the login starts. */
	public static MainActivity login(String phone, String password) {
		Activity login = launch();
		Intent main = AppTest.logIn(login, phone, password);
		if (!login.isFinishing()) {
			fail("login screen still open");
		}
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	public static MenuFragment menu(MainActivity main) {
		return (MenuFragment) main.getSupportFragmentManager().findFragmentByTag("MENU_Fragment");
	}
}
