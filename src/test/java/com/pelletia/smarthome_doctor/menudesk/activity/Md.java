package com.pelletia.smarthome_doctor.menudesk.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.TestBackend;

/** Test support of the side-menu screens: the logged-in doctor, waiting for the server, screens, dialogs. */
final class Md {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Md() {
    }

    /** A fresh server and doctor doctorId logged in, as login leaves AppConfig.currentUserInfo. */
    static void login(String doctorId) {
        TestBackend.start();
        TestBackend.reset();
        AppConfig.currentUserInfo.setUserId(doctorId);
    }

    /** Idles the main looper (its clock moving on) until cond holds; the SOAP calls run on background threads. */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            SystemClock.sleep(10);
        }
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
        OPEN.add(ctl);
        return ctl.get();
    }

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
        collect(d.getWindow().getDecorView(), sb, new ArrayList<>(), null);
        return sb.toString();
    }

    /** Clicks the visible view of the latest dialog that reads label. */
    static void clickDialog(String label) {
        List<View> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), found, label);
        if (found.isEmpty()) {
            fail("no " + label + " in " + dialogText());
        }
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, StringBuilder sb, List<View> found, String label) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
            if (((TextView) v).getText().toString().equals(label) && v.getVisibility() == View.VISIBLE) {
                found.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb, found, label);
            }
        }
    }

    /** A finger pressed at (x0, y0), moved in ten steps to (x1, y1) and lifted. */
    static void gesture(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
