package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.webkit.WebView;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestBackend;

/** Issue 6 job 7: settings switches, version, About, and the usage and registration protocols. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.reset();
    }

    @After
    public void tearDown() {
        Pc.closeAll();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("switch_button_status", Context.MODE_PRIVATE);
    }

    @Test
    public void switchesAreKeptInThePrefsTheNotificationCodeReads() {
        PersonalCenter_Setting_Activity a = Pc.open(PersonalCenter_Setting_Activity.class);
        assertEquals("妥妥医V1.0", Pc.text(a, R.id.setting_tv_version));
        ((android.view.View) a.findViewById(R.id.setting_tv_version).getParent()).performClick(); // update check

        Pc.click(a, R.id.sound_switch);
        Pc.click(a, R.id.vibrate_switch);
        assertFalse(prefs(a).getBoolean("switch_sound", true));
        assertFalse(prefs(a).getBoolean("switch_vibrate", true));
        Pc.click(a, R.id.vibrate_switch);
        assertTrue(prefs(a).getBoolean("switch_vibrate", false));
        Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(v).getMilliseconds());

        // turning notifications off asks first: cancel keeps them on, close turns them off
        Pc.click(a, R.id.notification_switch);
        Pc.awaitDialog(a.getString(R.string.dialog_setting_confirm_information));
        Pc.clickDialog(a.getString(R.string.cache_clear_message_neg));
        assertTrue(prefs(a).getBoolean("switch_information", false));
        Pc.click(a, R.id.notification_switch);
        Pc.awaitDialog(a.getString(R.string.dialog_setting_confirm_information));
        Pc.clickDialog(a.getString(R.string.cache_clear_message_pos));
        assertFalse(prefs(a).getBoolean("switch_information", true));

        // the stored states come back when the screen opens again
        PersonalCenter_Setting_Activity again = Pc.open(PersonalCenter_Setting_Activity.class);
        Pc.click(again, R.id.sound_switch);
        assertTrue(prefs(a).getBoolean("switch_sound", false));
    }

    @Test
    public void aboutShowsTheVersion() {
        PersonalCenter_Setting_Activity a = Pc.open(PersonalCenter_Setting_Activity.class);
        Pc.click(a, R.id.about_text);
        Intent i = Pc.next(a, PersonalCenter_Setting_About_Activity.class);
        assertEquals("V1.0", Pc.text(Pc.open(PersonalCenter_Setting_About_Activity.class, i), R.id.version_text));
        assertEquals("V1.0", Pc.text(Pc.open(Setting_About.class), R.id.setting_version_view));
    }

    @Test
    public void usageProtocolIsLoadedFromTheServerAndRegistrationProtocolFromItsExtra() {
        PersonalCenter_Using_Protocol_Activity a = Pc.open(PersonalCenter_Using_Protocol_Activity.class);
        WebView web = a.findViewById(R.id.protocol_webview);
        Pc.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本应用仅供注册医生"));

        Intent i = new Intent().putExtra("resultStr", "<p>注册协议正文</p>");
        PersonalCenter_Register_Protocol_Activity r = Pc.open(PersonalCenter_Register_Protocol_Activity.class, i);
        WebView rweb = r.findViewById(R.id.webview);
        assertEquals("<p>注册协议正文</p>", shadowOf(rweb).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void missingProtocolShowsTheErrorDialog() {
        synchronized (TestBackend.data()) {
            TestBackend.data().object("protocols").remove("using");
        }
        PersonalCenter_Using_Protocol_Activity a = Pc.open(PersonalCenter_Using_Protocol_Activity.class);
        Pc.awaitDialog(a.getString(R.string.error));
    }
}
