package com.pelletia.smarthome_doctor.workdesk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_DetailActivity;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import testsupport.AppTest;

/** Test support of the work desk tests: the logged-in doctor, the work desk as MainActivity holds it. */
public final class Wd {

    private Wd() {
    }

    /** Fresh seed data and the doctor logged in, as login leaves AppConfig (online flag included). */
    public static void login(String doctorId) {
        JsonObject d = AppTest.session(doctorId);
        AppTest.imageCache();
        AppConfig.currentUserInfo.setOnlineStatus(d.get("isonline").getAsString());
        AppConfig.isOnline = "01".equals(d.get("isonline").getAsString());
    }

    /** The patient's service timeline as the work item row opens it (doctor 10001), not yet loaded. */
    public static WorkDesk_DetailActivity timeline(String patientId, String name, String phone) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_DetailActivity.class);
        i.putExtra("ShpUserId", patientId);
        i.putExtra("IsEmpowerDoctor", "1");
        i.putExtra("ShpUserName", name);
        i.putExtra("patient_photo", "");
        i.putExtra("patient_phone", phone);
        i.putExtra("DoctorId", "10001");
        i.putExtra("DoctorName", "王志明");
        return AppTest.open(WorkDesk_DetailActivity.class, i);
    }

    /** Runs what the screens post with a delay (the lists' 2 s refresh and load-more runnables). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** An activity holding the work desk as MainActivity does: in R.id.content_Id, tag "workdesk_fragment". */
    public static WorkDeskFragment host() {
        ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class).setup();
        AppTest.keep(ctl);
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

    /** Whether the chat row showing text sits on the right: its texts flush right, its photo after them. */
    public static boolean onTheRight(ListView list, String text) {
        View row = list.getChildAt(AppTest.rowWith(list, text));
        ViewGroup texts = (ViewGroup) row.findViewById(R.id.tv_chatcontent).getParent();
        for (int i = 0; i < texts.getChildCount(); i++) {
            View t = texts.getChildAt(i);
            if (t.getVisibility() == View.VISIBLE && t.getRight() != texts.getWidth()) {
                return false;
            }
        }
        return row.findViewById(R.id.timg).getLeft() >= texts.getRight();
    }

    public static void closeAll() {
        // Loads still in flight would deliver into the next test (reading its logged-in doctor) to a
        // fragment whose activity is gone: let them finish while the screens are still up.
        Object serial = android.os.AsyncTask.SERIAL_EXECUTOR;
        AppTest.await(() -> {
            synchronized (serial) {
                return org.robolectric.util.ReflectionHelpers.getField(serial, "mActive") == null
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
        AppTest.closeAll();
    }
}
