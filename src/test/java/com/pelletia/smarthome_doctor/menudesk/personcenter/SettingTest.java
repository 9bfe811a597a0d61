/*
 * Checks the settings screen's switches, its version text, both About screens and the two protocol
 * pages. Switch states are read back from the switch_button_status preferences. The vibrate switch
 * is also drawn to a bitmap, so that its look is seen to follow its state. The usage protocol is
 * fetched from the server and loaded into a WebView. The registration protocol loads the HTML
 * passed as its resultStr extra. When the server data has no usage protocol, the error dialog
 * appears instead.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppTest;
import testsupport.TestBackend;

/** Settings switches, version, About, and the usage and registration protocols. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    /**
     * The file name and keys must match the ones the settings screen writes. A mismatch would
     * return the defaults passed in the assertions.
     */
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("switch_button_status", Context.MODE_PRIVATE);
    }

    /** The colour in the middle of the switch as it is drawn. */
    private static int drawn(Activity a, int id) {
        // Draws the view at its laid-out size into an ARGB bitmap and samples the centre pixel.
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        View v = a.findViewById(id);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /**
     * Native graphics mode makes drawing produce real pixel colours, which drawn() compares.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchesAreKeptInThePrefsTheNotificationCodeReads() {
        PersonalCenter_Setting_Activity a = AppTest.open(PersonalCenter_Setting_Activity.class);
        assertTrue(AppTest.text(a, R.id.setting_tv_version).endsWith("V1.0")); // the manifest's versionName
        ((android.view.View) a.findViewById(R.id.setting_tv_version).getParent()).performClick(); // update check

        // The vibrate switch starts on, so this is the colour of the on state.
        int on = drawn(a, R.id.vibrate_switch);
        AppTest.click(a, R.id.sound_switch);
        AppTest.click(a, R.id.vibrate_switch);
        // Each default is the opposite of the expected value, so a missing key would fail the
        // assertion.
        assertFalse(prefs(a).getBoolean("switch_sound", true));
        assertFalse(prefs(a).getBoolean("switch_vibrate", true));
        assertTrue(drawn(a, R.id.vibrate_switch) != on); // off looks different
        AppTest.click(a, R.id.vibrate_switch);
        assertTrue(prefs(a).getBoolean("switch_vibrate", false));
        assertEquals(on, drawn(a, R.id.vibrate_switch));
        Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        // Turning vibrate back on makes the device vibrate for 200 ms.
        assertEquals(200, shadowOf(v).getMilliseconds());

        // turning notifications off asks first: cancel keeps them on, close turns them off
        AppTest.click(a, R.id.notification_switch);
        AppTest.awaitDialog(a.getString(R.string.dialog_setting_confirm_information));
        AppTest.clickDialog(a.getString(R.string.cache_clear_message_neg));
        assertTrue(prefs(a).getBoolean("switch_information", false));
        AppTest.click(a, R.id.notification_switch);
        AppTest.awaitDialog(a.getString(R.string.dialog_setting_confirm_information));
        AppTest.clickDialog(a.getString(R.string.cache_clear_message_pos));
        assertFalse(prefs(a).getBoolean("switch_information", true));

        // the stored states come back when the screen opens again
        PersonalCenter_Setting_Activity again = AppTest.open(PersonalCenter_Setting_Activity.class);
        AppTest.click(again, R.id.sound_switch);
        // Read through the first activity's context, because both screens use the same preferences
        // file.
        assertTrue(prefs(a).getBoolean("switch_sound", false));
        // sound on posts a sample notification, with the small icon Android requires of it
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getNotification(0).getSmallIcon() != null);
    }

    @Test
    public void aboutShowsTheVersion() {
        PersonalCenter_Setting_Activity a = AppTest.open(PersonalCenter_Setting_Activity.class);
        AppTest.click(a, R.id.about_text);
        Intent i = AppTest.next(a, PersonalCenter_Setting_About_Activity.class);
        // Both About screens show the same version as the settings screen.
        assertEquals("V1.0", AppTest.text(AppTest.open(PersonalCenter_Setting_About_Activity.class, i), R.id.version_text));
        assertEquals("V1.0", AppTest.text(AppTest.open(Setting_About.class), R.id.setting_version_view));
    }

    @Test
    public void usageProtocolIsLoadedFromTheServerAndRegistrationProtocolFromItsExtra() {
        PersonalCenter_Using_Protocol_Activity a = AppTest.open(PersonalCenter_Using_Protocol_Activity.class);
        WebView web = a.findViewById(R.id.protocol_webview);
        // The usage text arrives from the server later, so the test waits for the WebView's first
        // loadDataWithBaseURL.
        AppTest.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本应用仅供注册医生"));

        Intent i = new Intent().putExtra("resultStr", "<p>注册协议正文</p>");
        PersonalCenter_Register_Protocol_Activity r = AppTest.open(PersonalCenter_Register_Protocol_Activity.class, i);
        WebView rweb = r.findViewById(R.id.webview);
        // No wait is needed here, because the extra's HTML is loaded without a server call.
        assertEquals("<p>注册协议正文</p>", shadowOf(rweb).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void missingProtocolShowsTheErrorDialog() {
        // Removed while holding the data lock, so the usage page's fetch finds no protocol and
        // shows the error dialog.
        synchronized (TestBackend.data()) {
            TestBackend.data().object("protocols").remove("using");
        }
        PersonalCenter_Using_Protocol_Activity a = AppTest.open(PersonalCenter_Using_Protocol_Activity.class);
        AppTest.awaitDialog(a.getString(R.string.error));
    }
}
