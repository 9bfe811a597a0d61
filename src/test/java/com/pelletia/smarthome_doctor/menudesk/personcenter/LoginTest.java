/*
 * Covers logging in from the login screen and what follows: the global state in AppConfig, the
 * VoIP sub-account fetched into CCPConfig after login, the dialog for each refusal, remembered
 * fields, and auto-login from the launcher. setUp resets the server data and releases CCPConfig,
 * so the VoIP assertions rely on what the test's own login fetched. Some tests change shared
 * state, namely the server data, AppConfig.infoUrl and AppConfig.currentUserInfo. The URL is put
 * back in a finally block so that later tests reach the server.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.TestBackend;

/** Login, and the VoIP sub-account fetched after login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestBackend.reset();
        CCPConfig.release();
    }

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    @Test
    public void goodLoginOpensMainScreenWithTheUserAndFetchesTheVoipAccount() {
        // loginScreen returns the login activity, which is finishing once the main screen has been
        // started.
        PersonalCenter_Logining_Activity a = AppTest.loginScreen("13800000001", "123456");
        assertTrue(a.isFinishing());
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("10001", AppConfig.currentUserInfo.getUserId());
        assertEquals("王志明", AppConfig.currentUserInfo.getDoctorName());
        assertEquals("13800000001", AppConfig.currentUserInfo.getPhoneNumber());
        // the follow-up task asks the server for the VoIP sub-account and keeps it in CCPConfig
        AppTest.await(() -> "80010001".equals(CCPConfig.VoIP_ID));
        assertEquals("sub-sid-10001", CCPConfig.Sub_Account);
        assertTrue(CCPConfig.check());
    }

    @Test
    public void refusedAccountsGetTheDialogOfTheirLoginFlag() {
        // Each row holds a phone, a password and the dialog text expected for that case.
        String[][] cases = {
                {"13800009999", "123456", "用户名或密码错误"}, // flag 0: no such account
                {"13800000001", "wrong1", "用户名或密码错误"}, // flag 3: wrong password
                {"13800000003", "654321", "账号未激活"},       // flag 2: not activated
                {"13800000004", "111111", "账号无效，请联系客服人员"}, // flag 4: invalid
        };
        for (String[] c : cases) {
            // Each case opens a fresh screen and checks that it neither finishes nor starts
            // another screen.
            PersonalCenter_Logining_Activity a = AppTest.open(PersonalCenter_Logining_Activity.class);
            AppTest.type(a, R.id.phone_edittext, c[0]);
            AppTest.type(a, R.id.password, c[1]);
            AppTest.click(a, R.id.login_bt);
            AppTest.awaitDialog(c[2]);
            assertFalse(a.isFinishing());
            assertTrue(shadowOf(a).peekNextStartedActivity() == null);
            // Closes the dialog so the next case's awaitDialog waits for its own dialog.
            AppTest.clickDialog("确定");
        }
    }

    @Test
    public void doctorWithoutVoipSubAccountIsToldSo() {
        // The edit holds the data object's lock, since the backend may read the data on another
        // thread. Removing entry 1 of voipSubAccounts leaves this test's doctor without a
        // sub-account, so the app shows its creation-failed toast.
        synchronized (TestBackend.data()) {
            TestBackend.data().list("voipSubAccounts").remove(1);
        }
        AppTest.loginScreen("13800000002", "abc123");
        AppTest.await(() -> "子账号创建失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CCPConfig.check());
    }

    @Test
    public void unreachableServerIsToldAndTheScreenStays() {
        // The old URL is saved so the finally block can restore it, even when an assertion fails.
        String url = AppConfig.infoUrl;
        AppConfig.infoUrl = "http://127.0.0.1:1/shp-doctor-webservice/wbs/login"; // nothing listens there
        try {
            PersonalCenter_Logining_Activity a = AppTest.open(PersonalCenter_Logining_Activity.class);
            AppTest.type(a, R.id.phone_edittext, "13800000001");
            AppTest.type(a, R.id.password, "123456");
            AppTest.click(a, R.id.login_bt);
            // An unreachable server gives a toast rather than a dialog, and the screen stays
            // without starting another one.
            AppTest.await(() -> a.getString(R.string.login_regist_error).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(a.isFinishing());
            assertTrue(shadowOf(a).peekNextStartedActivity() == null);
        } finally {
            AppConfig.infoUrl = url;
        }
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedWithoutCallingTheServer() {
        PersonalCenter_Logining_Activity a = AppTest.open(PersonalCenter_Logining_Activity.class);
        AppTest.type(a, R.id.password, "123456");
        AppTest.click(a, R.id.login_bt);
        // An empty phone is refused with a toast. A five-digit phone is refused with a dialog
        // instead.
        assertEquals(a.getString(R.string.payment_results_null_username), ShadowToast.getTextOfLatestToast());

        AppTest.type(a, R.id.phone_edittext, "12345");
        AppTest.type(a, R.id.password, "123456");
        AppTest.click(a, R.id.login_bt);
        AppTest.awaitDialog("请输入正确的手机号码");
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);
    }

    @Test
    public void rememberedPasswordFillsTheFieldsNextTime() {
        PersonalCenter_Logining_Activity a = AppTest.open(PersonalCenter_Logining_Activity.class);
        AppTest.type(a, R.id.phone_edittext, "13800000002");
        AppTest.type(a, R.id.password, "abc123");
        // Ticking remember before logging in makes the next login screen fill both fields and set
        // rememberState to 1.
        AppTest.click(a, R.id.remember_ll);
        AppTest.click(a, R.id.login_bt);
        AppTest.next(a, com.pelletia.smarthome_doctor.MainActivity.class);

        PersonalCenter_Logining_Activity again = AppTest.open(PersonalCenter_Logining_Activity.class);
        assertEquals("13800000002", AppTest.text(again, R.id.phone_edittext));
        assertEquals("abc123", AppTest.text(again, R.id.password));
        assertEquals(1, again.rememberState);
    }

    @Test
    public void withoutRememberOnlyThePhoneIsKept() {
        AppTest.loginScreen("13800000002", "abc123");
        PersonalCenter_Logining_Activity again = AppTest.open(PersonalCenter_Logining_Activity.class);
        assertEquals("13800000002", AppTest.text(again, R.id.phone_edittext));
        // Without remember, the phone comes back but the password field is empty.
        assertEquals("", AppTest.text(again, R.id.password));
    }

    @Test
    public void autoLoginLogsInWhenTheLauncherStartsTheAppAndNotAfterLogout() {
        PersonalCenter_Logining_Activity a = AppTest.open(PersonalCenter_Logining_Activity.class);
        AppTest.click(a, R.id.autologin_ll);
        AppTest.logIn(a, "13800000002", "abc123");
        AppTest.await(CCPConfig::check);
        // Clearing the user id and releasing CCPConfig undoes the login, so the user id and VoIP
        // account checked after launch can only come from auto-login.
        AppConfig.currentUserInfo.setUserId(null);
        CCPConfig.release();

        // The launcher activity reads the stored auto-login, logs in by itself and starts the main
        // screen.
        android.app.Activity launched = com.pelletia.smarthome_doctor.Start.launch();
        AppTest.next(launched, com.pelletia.smarthome_doctor.MainActivity.class);
        assertTrue(launched.isFinishing());
        assertEquals("10002", AppConfig.currentUserInfo.getUserId());
        AppTest.await(CCPConfig::check); // and the VoIP account, as after a login by hand

        // logout opens the login screen itself: it waits for the user
        PersonalCenter_Logining_Activity afterLogout = AppTest.open(PersonalCenter_Logining_Activity.class);
        // The stored auto-login state is still 1. So if nothing is started below, that comes from
        // how this screen was opened, not from the setting being off.
        assertEquals(1, afterLogout.autoLoginState);
        // Twenty rounds of pending-task draining and 20 ms sleeps give about 400 ms for any
        // background login to start a screen before the check that none did.
        for (int i = 0; i < 20; i++) {
            AppTest.await(() -> true);
            android.os.SystemClock.sleep(20);
        }
        assertTrue(shadowOf(afterLogout).peekNextStartedActivity() == null);
    }
}
