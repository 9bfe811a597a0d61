package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.TestBackend;

/** Test support of the personal-centre tests: waiting for the server, screens, dialogs. */
final class Pc {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Pc() {
    }

    /** Idles the main looper until cond holds (the SOAP call runs on a background thread). */
    static void await(BooleanSupplier cond) {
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

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
        OPEN.add(ctl);
        return ctl.get();
    }

    static <T extends Activity> T open(Class<T> c) {
        return open(c, null);
    }

    /** Pauses and destroys the screens the test opened (stops their countdown timers). */
    static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        OPEN.clear();
    }

    /** The next activity a started, once it has started one; its class must be c. */
    static Intent next(Activity a, Class<?> c) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the showing dialog opened last ("" when none shows). */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb, null);
        return sb.toString();
    }

    /** Waits for a dialog that says text. */
    static void awaitDialog(String text) {
        await(() -> dialogText().contains(text));
    }

    /** Clicks the view of the showing dialog that reads label. */
    static void clickDialog(String label) {
        List<View> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), v -> {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)
                    && v.getVisibility() == View.VISIBLE) {
                found.add(v);
            }
        });
        if (found.isEmpty()) {
            fail("no " + label + " in " + dialogText());
        }
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, StringBuilder sb, java.util.function.Consumer<View> each) {
        if (each != null) {
            each.accept(v);
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb, each);
            }
        }
    }

    /** Logs in on the login screen as a user does; returns the screen once it has started the main screen. */
    static PersonalCenter_Logining_Activity login(String phone, String password) {
        PersonalCenter_Logining_Activity a = open(PersonalCenter_Logining_Activity.class);
        type(a, R.id.phone_edittext, phone);
        type(a, R.id.password, password);
        click(a, R.id.login_bt);
        next(a, MainActivity.class);
        return a;
    }

    static JsonObject doctor(String id) {
        synchronized (TestBackend.data()) {
            return TestBackend.data().doctor(id);
        }
    }

    static String field(String doctorId, String field) {
        synchronized (TestBackend.data()) {
            return TestBackend.data().doctor(doctorId).get(field).getAsString();
        }
    }

    /** The SMS code the server made for phone (kept in its data). */
    static String smsCode(String phone) {
        synchronized (TestBackend.data()) {
            return TestBackend.data().find("smsCodes", "phone", phone).get("code").getAsString();
        }
    }
}
