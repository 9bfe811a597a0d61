package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support shared by the app's tests: the server and the logged-in doctor, waiting for background work,
 * the screens a test opens, texts of views, dialogs and lists, touches.
 */
public final class AppTest {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private AppTest() {
    }

    /** Fresh seed data and doctorId logged in, as login leaves AppConfig.currentUserInfo; the doctor, or null. */
    public static JsonObject session(String doctorId) {
        TestBackend.reset();
        AppConfig.currentUserInfo.setUserId(doctorId);
        synchronized (TestBackend.data()) {
            JsonObject d = TestBackend.data().doctor(doctorId);
            if (d != null) {
                AppConfig.currentUserInfo.setDoctorName(d.get("doctorname").getAsString());
                AppConfig.currentUserInfo.setPhotoUrl("");
            }
            return d;
        }
    }

    /** A device with its SD card mounted, where the application keeps the photo cache. */
    public static void imageCache() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyApplication.imageCacheDir = new File(Environment.getExternalStorageDirectory(), "samplecache");
    }

    /** A field of a seeded or written record, read under the server's lock (null when there is none). */
    public static String server(String key, String field, String value, String wanted) {
        synchronized (TestBackend.data()) {
            JsonObject o = TestBackend.data().find(key, field, value);
            return o == null || !o.has(wanted) ? null : o.get(wanted).getAsString();
        }
    }

    /** Idles the main looper until cond holds (the SOAP calls run on background threads). */
    public static void await(BooleanSupplier cond) {
        await(cond, null);
    }

    /** As await, with the main looper's clock moving on 20 ms a round (for what the screens post delayed). */
    public static void awaitTicking(BooleanSupplier cond) {
        await(cond, Duration.ofMillis(20));
    }

    private static void await(BooleanSupplier cond, Duration tick) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            if (tick == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(tick);
            }
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            if (tick != null) {
                SystemClock.sleep(10);
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
        OPEN.add(ctl);
        return ctl.get();
    }

    public static <T extends Activity> T open(Class<T> c) {
        return open(c, null);
    }

    /** Keeps a screen the test built itself, to be closed by closeAll. */
    public static void keep(ActivityController<?> ctl) {
        OPEN.add(ctl);
    }

    /** Pauses and destroys the screens the test opened (stops their countdown timers). */
    public static void closeAll() {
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
    public static Intent next(Activity a, Class<?> c) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Types phone and password on the login screen and logs in; the main screen's intent once it is started. */
    public static Intent logIn(Activity login, String phone, String password) {
        type(login, R.id.phone_edittext, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_bt);
        return next(login, MainActivity.class);
    }

    /** Logs in on the login screen as a user does; returns the screen once it has started the main screen. */
    public static PersonalCenter_Logining_Activity loginScreen(String phone, String password) {
        PersonalCenter_Logining_Activity a = open(PersonalCenter_Logining_Activity.class);
        logIn(a, phone, password);
        return a;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The non-empty texts of the visible text views under v, each followed by "|" (a list is laid out first). */
    public static String texts(View v) {
        if (v instanceof ListView) {
            layout((ListView) v);
        }
        StringBuilder b = new StringBuilder();
        collect(v, b, null, null);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b, List<View> found, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) {
                b.append(t).append('|');
            }
            if (found != null && t.toString().equals(label)) {
                found.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b, found, label);
            }
        }
    }

    /** The texts of the showing dialog opened last ("" when none shows). */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    /** Waits for a dialog that says text. */
    public static void awaitDialog(String text) {
        await(() -> dialogText().contains(text));
    }

    /** The shown dialog whose texts contain text, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** Clicks the visible view of the latest dialog that reads label. */
    public static void clickDialog(String label) {
        List<View> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), found, label);
        if (found.isEmpty()) {
            fail("no " + label + " in " + dialogText());
        }
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's own adapter (without the header and footer a pull list adds). */
    public static ListAdapter adapter(ListView list) {
        ListAdapter a = list == null ? null : list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a;
    }

    /** Rows of the list (-1 while it has no adapter). */
    public static int count(ListView list) {
        ListAdapter a = adapter(list);
        return a == null ? -1 : a.getCount();
    }

    /** The texts of row pos (the row view the adapter builds), joined by "|". */
    public static String row(ListView list, int pos) {
        String t = texts(adapter(list).getView(pos, null, list));
        return t.isEmpty() ? t : t.substring(0, t.length() - 1);
    }

    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** Lays the list out and returns the shown row (a child, headers counted) whose texts contain text. */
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

    /** Types text one character at a time, as a keyboard does, with the cursor first put at index. */
    public static void typeAt(EditText edit, int index, String text) {
        edit.setSelection(index);
        for (char c : text.toCharArray()) {
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(c));
        }
    }

    /** A finger pressed at (x0, y0), moved in ten steps 10 ms apart to (x1, y1) and lifted. */
    public static void gesture(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
