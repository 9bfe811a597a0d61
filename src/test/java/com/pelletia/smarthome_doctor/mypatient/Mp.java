package com.pelletia.smarthome_doctor.mypatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.TestBackend;

/** Test support of the my-patients tests: the logged-in doctor, waiting for the server, screens and lists. */
final class Mp {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Mp() {
    }

    /** Fresh seed data and the doctor logged in, as login and MainActivity leave AppConfig. */
    static void loginAs(String doctorId) {
        TestBackend.start();
        TestBackend.reset();
        AppConfig.appContext = RuntimeEnvironment.getApplication();
        // a device with its SD card mounted, where the application keeps the photo cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyApplication.imageCacheDir = new File(Environment.getExternalStorageDirectory(), "samplecache");
        synchronized (TestBackend.data()) {
            AppConfig.currentUserInfo.setUserId(doctorId);
            AppConfig.currentUserInfo.setDoctorName(
                    TestBackend.data().doctor(doctorId).get("doctorname").getAsString());
            AppConfig.currentUserInfo.setPhotoUrl("");
        }
    }

    /** Idles the main looper until cond holds (the SOAP calls run on background threads). */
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

    /** The patient screen with the extras the lists give it (MypatientListFragment.onItemClick). */
    static MyPatientDetailActivity openPatient(String userId, String name, String phone, int comeType) {
        Intent i = new Intent(AppConfig.appContext, MyPatientDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putString("name", name);
        b.putString("moblePhone", phone);
        b.putString("age", "63");
        b.putString("DeskListForUsersPhotoes", "");
        if (comeType != 0) {
            b.putInt("isComeType", comeType);
        }
        i.putExtras(b);
        return open(MyPatientDetailActivity.class, i);
    }

    /** The next activity a started; its class must be c. */
    static Intent next(Activity a, Class<?> c) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list's own adapter (without the header and footer a pull list adds). */
    static ListAdapter adapter(ListView list) {
        ListAdapter a = list == null ? null : list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a;
    }

    /** Rows of the list (-1 while it has no adapter). */
    static int count(ListView list) {
        ListAdapter a = adapter(list);
        return a == null ? -1 : a.getCount();
    }

    /** The texts of row pos (the row view the adapter builds), joined by "|". */
    static String row(ListView list, int pos) {
        StringBuilder sb = new StringBuilder();
        collect(adapter(list).getView(pos, null, list), sb);
        return sb.toString();
    }

    /** The texts of the showing dialog opened last, then "|" and the latest toast. */
    static String dialogOrToast() {
        StringBuilder sb = new StringBuilder();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb + "|" + ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0 && v.getVisibility() == View.VISIBLE) {
                sb.append(sb.length() == 0 ? "" : "|").append(t);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
