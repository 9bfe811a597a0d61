/*
 * Tests the account screens against backend data that is reset before each case, then signs in
 * through the login screen with a known phone and password. The hub test checks the shown name and
 * phone and that each row opens its own screen. The password tests change the stored password or
 * fail to change it; on success they land back on the login screen with the phone filled in. The
 * phone tests cover the password step, the SMS code step, the refusal of a second change, a wrong
 * password or code, and a phone that belongs to another account.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The account hub, changing the password and changing the login phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Resetting first keeps a new phone or password from an earlier test from breaking the
        // login below.
        TestBackend.reset();
        AppTest.loginScreen("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    @Test
    public void hubShowsTheUserAndLinksToItsScreens() {
        // Each click is followed by a check that the expected screen is the next one started.
        PersonalCenter_Account_Message_Activity a = AppTest.open(PersonalCenter_Account_Message_Activity.class);
        assertEquals("王志明", AppTest.text(a, R.id.tvname));
        assertEquals("13800000001", AppTest.text(a, R.id.tvphone));
        AppTest.click(a, R.id.relusercontent);
        AppTest.next(a, PersonalCenter_Information_Activity.class);
        AppTest.click(a, R.id.relpass1);
        AppTest.next(a, PersonalCenter_ModifyPassword_Activity.class);
        AppTest.click(a, R.id.relpass);
        AppTest.next(a, PersonalCenter_ModifyPhone_InputPassword_Acitivity.class);
        AppTest.click(a, R.id.relbank);
        AppTest.next(a, PersonalCenter_BankDiscount_Activity.class);
    }

    @Test
    public void changedPasswordIsKeptAndLeadsBackToLogin() {
        PersonalCenter_ModifyPassword_Activity a = AppTest.open(PersonalCenter_ModifyPassword_Activity.class);
        AppTest.type(a, R.id.et_oldpassword, "123456");
        AppTest.type(a, R.id.et_newpassword, "abc789");
        AppTest.type(a, R.id.et_confirm_password, "abc789");
        AppTest.click(a, R.id.btn_perconfirm);
        // The stored password is read only after the success dialog appears, so by then the
        // backend has applied the change.
        AppTest.awaitDialog(a.getString(R.string.reset_password_info7));
        assertEquals("abc789", Pc.field("10001", "password"));
        AppTest.clickDialog(a.getString(R.string.button_positive_message));
        Intent i = AppTest.next(a, PersonalCenter_Logining_Activity.class);
        // Confirming the dialog logs the user out; the login screen opened from the intent comes
        // back with the old phone filled in.
        assertFalse(AppConfig.isLoggedIn);
        assertEquals("13800000001", AppTest.open(PersonalCenter_Logining_Activity.class, i)
                .phoneEdit.getText().toString());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        PersonalCenter_ModifyPassword_Activity a = AppTest.open(PersonalCenter_ModifyPassword_Activity.class);
        AppTest.type(a, R.id.et_oldpassword, "999999");
        AppTest.type(a, R.id.et_newpassword, "abc789");
        AppTest.type(a, R.id.et_confirm_password, "abc789");
        AppTest.click(a, R.id.btn_perconfirm);
        AppTest.awaitDialog(a.getString(R.string.reset_password_info10));
        // After the refusal the stored password keeps its old value.
        assertEquals("123456", Pc.field("10001", "password"));
    }

    @Test
    public void newLoginPhoneAfterPasswordAndSmsCodeIsTheNextLogin() {
        PersonalCenter_ModifyPhone_InputPassword_Acitivity a =
                AppTest.open(PersonalCenter_ModifyPhone_InputPassword_Acitivity.class);
        // On opening, this screen shows a dialog saying the phone may be changed, and it is
        // dismissed before typing.
        AppTest.awaitDialog(a.getString(R.string.phone_can_use));
        AppTest.clickDialog(a.getString(R.string.button_positive_message));
        AppTest.type(a, R.id.et_modify_phone_password, "123456");
        AppTest.click(a, R.id.btn_password_inputnext);
        Intent i = AppTest.next(a, PersonalCenter_ModifyPhone_ModifyPhone_Activity.class);

        PersonalCenter_ModifyPhone_ModifyPhone_Activity p =
                AppTest.open(PersonalCenter_ModifyPhone_ModifyPhone_Activity.class, i);
        AppTest.type(p, R.id.et_register_phone, "13900001111");
        AppTest.click(p, R.id.tv_get_code);
        AppTest.await(() -> p.getString(R.string.send_verify_success).equals(ShadowToast.getTextOfLatestToast()));
        // The phone field is locked once a code has been sent.
        assertFalse(p.phoneEdit.isEnabled());
        AppTest.type(p, R.id.et_phone_code, Pc.smsCode("13900001111"));
        AppTest.click(p, R.id.btn_register_getcode);
        AppTest.awaitDialog(p.getString(R.string.setphone_success));
        assertEquals("13900001111", Pc.field("10001", "phonenumber"));
        AppTest.clickDialog(p.getString(R.string.alt_xgsjhm_iknow));
        AppTest.next(p, PersonalCenter_Logining_Activity.class);

        // Logs in with the new phone and the unchanged password, so the new number is now the
        // login.
        AppTest.loginScreen("13900001111", "123456");

        // the time rule: a second change in 30 days is refused and the screen closes
        PersonalCenter_ModifyPhone_InputPassword_Acitivity again =
                AppTest.open(PersonalCenter_ModifyPhone_InputPassword_Acitivity.class);
        // This time the refusal dialog appears instead of the dialog seen on the first open.
        AppTest.awaitDialog(again.getString(R.string.phone_isnull));
        AppTest.clickDialog(again.getString(R.string.alt_xgsjhm_iknow));
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordOrWrongCodeStopsThePhoneChange() {
        PersonalCenter_ModifyPhone_InputPassword_Acitivity a =
                AppTest.open(PersonalCenter_ModifyPhone_InputPassword_Acitivity.class);
        AppTest.awaitDialog(a.getString(R.string.phone_can_use));
        AppTest.clickDialog(a.getString(R.string.button_positive_message));
        AppTest.type(a, R.id.et_modify_phone_password, "999999");
        AppTest.click(a, R.id.btn_password_inputnext);
        AppTest.awaitDialog(a.getString(R.string.password_old_error));
        // No screen was started, so the flow stops at the password step.
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);

        // The code screen is opened directly, without the password step, so the code check is
        // tested on its own.
        PersonalCenter_ModifyPhone_ModifyPhone_Activity p = AppTest.open(PersonalCenter_ModifyPhone_ModifyPhone_Activity.class);
        AppTest.type(p, R.id.et_register_phone, "13900001111");
        AppTest.click(p, R.id.tv_get_code);
        AppTest.await(() -> !p.phoneEdit.isEnabled());
        // Picks a code that differs from the real one whatever its value, so the wrong-code path
        // always runs.
        String wrong = "000000".equals(Pc.smsCode("13900001111")) ? "111111" : "000000";
        AppTest.type(p, R.id.et_phone_code, wrong);
        AppTest.click(p, R.id.btn_register_getcode);
        AppTest.awaitDialog(p.getString(R.string.retrieve_verify_error));
        // The stored phone keeps the original number.
        assertEquals("13800000001", Pc.field("10001", "phonenumber"));
    }

    @Test
    public void aPhoneOfAnotherAccountGetsNoCode() {
        PersonalCenter_ModifyPhone_ModifyPhone_Activity p = AppTest.open(PersonalCenter_ModifyPhone_ModifyPhone_Activity.class);
        // This number belongs to another account, so sending fails and the phone field stays
        // editable for another try.
        AppTest.type(p, R.id.et_register_phone, "13800000002");
        AppTest.click(p, R.id.tv_get_code);
        AppTest.await(() -> p.getString(R.string.send_verify_defeat).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(p.phoneEdit.isEnabled());
    }
}
