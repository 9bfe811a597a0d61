package com.pelletia.smarthome_doctor.workdesk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.TestBackend;

/** Test support of the work desk tests: the logged-in doctor, waiting for the server, screens and lists. */
public final class Wd {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Wd() {
    }

    /** Fresh seed data and the doctor logged in, as login leaves AppConfig (online flag included). */
    public static void login(String doctorId) {
        TestBackend.start();
        TestBackend.reset();
        // the avatar cache the app keeps on mounted external storage
        if (MyApplication.imageCacheDir == null) {
            MyApplication.imageCacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        }
        synchronized (TestBackend.data()) {
            JsonObject d = TestBackend.data().doctor(doctorId);
            AppConfig.currentUserInfo.setUserId(doctorId);
            AppConfig.currentUserInfo.setDoctorName(d.get("doctorname").getAsString());
            AppConfig.currentUserInfo.setPhotoUrl("");
            AppConfig.currentUserInfo.setOnlineStatus(d.get("isonline").getAsString());
            AppConfig.isDebugMode = "01".equals(d.get("isonline").getAsString());
        }
    }

    /** A field of a seeded or written record, read under the server's lock. */
    public static String server(String key, String field, String value, String wanted) {
        synchronized (TestBackend.data()) {
            JsonObject o = TestBackend.data().find(key, field, value);
            return o == null || !o.has(wanted) ? null : o.get(wanted).getAsString();
        }
    }

    /** Idles the main looper until cond holds (the SOAP calls run on background threads). */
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

    /** Runs what the screens post with a delay (the lists' 2 s refresh and load-more runnables). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
        OPEN.add(ctl);
        return ctl.get();
    }

    /** An activity holding the work desk as MainActivity does: in R.id.content_Id, tag "workdesk_fragment". */
    public static WorkDeskFragment host() {
        ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class).setup();
        OPEN.add(ctl);
        Activity a = ctl.get();
        AppConfig.appContext = a;
        FrameLayout content = new FrameLayout(a);
        content.setId(R.id.content_Id);
        a.setContentView(content);
        WorkDeskFragment f = new WorkDeskFragment();
        a.getFragmentManager().beginTransaction().add(R.id.content_Id, f, "workdesk_fragment").commit();
        a.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    public static void closeAll() {
        // Loads still in flight would deliver into the next test (reading its logged-in doctor) to a
        // fragment whose activity is gone: let them finish while the screens are still up.
        Object serial = android.os.AsyncTask.SERIAL_EXECUTOR;
        await(() -> {
            synchronized (serial) {
                return org.robolectric.util.ReflectionHelpers.getField(serial, "mActive") == null
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
        for (ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        OPEN.clear();
    }

    /** The shown dialog whose texts contain text, or null. */
    public static android.app.Dialog dialogWith(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** The texts of the visible text views under v, joined by "|". */
    public static String texts(View v) {
        if (v instanceof ListView) {
            layout((ListView) v);
        }
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Lays the list out and returns the shown row (a child, headers counted) whose texts contain text. */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    public static int rowWith(ListView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        fail("no row with " + text + " in " + texts(list));
        return -1;
    }

    /** Taps the list row showing text, as a user does. */
    public static void tapRow(ListView list, String text) {
        int i = rowWith(list, text);
        int position = list.getFirstVisiblePosition() + i;
        list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
    }

    /** The view with this id inside the shown list row that shows text. */
    public static View inRow(ListView list, String text, int id) {
        return list.getChildAt(rowWith(list, text)).findViewById(id);
    }
}
