package com.pelletia.smarthome_doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Test support of the start path: launcher, login, main screen. */
public final class Start {

	private Start() {
	}

	/** Idles the main looper until cond holds (SOAP calls run on background threads). */
	public static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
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

	/** The next activity a started (waits for it); its class must be c. */
	public static Intent next(Activity a, Class<?> c) {
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Launcher, login as phone/password, then the main screen the login starts. */
	public static MainActivity login(String phone, String password) {
		Activity login = launch();
		((EditText) login.findViewById(R.id.phone_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		Intent main = next(login, MainActivity.class);
		if (!login.isFinishing()) {
			fail("login screen still open");
		}
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	public static MenuFragment menu(MainActivity main) {
		return (MenuFragment) main.getSupportFragmentManager().findFragmentByTag("MENU_Fragment");
	}
}
