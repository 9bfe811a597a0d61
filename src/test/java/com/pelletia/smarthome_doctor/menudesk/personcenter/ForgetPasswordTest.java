/*
 * Walks the forgotten-password flow across its screens: phone entry, SMS code check, new-password
 * setting, then back to login. Each later screen is opened with the intent that AppTest.next
 * reports the previous screen started, so extras such as inputphone travel as they would in the
 * app. Pc reads the SMS code and the stored password from the server data, which lets a test type
 * the real code and check the saved password. The other tests open a single screen, sometimes with
 * a hand-made intent. They cover an unregistered phone, a wrong code, mismatched passwords, a
 * reset the server refuses because no code was checked, and resending after the countdown.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;
import testsupport.TestBackend;

/** Forgotten password in three screens. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    @Test
    public void smsCodeThenNewPasswordLogsInAndTheOldOneNoLonger() {
        // Opening the forget screen from the login link checks that the link starts it, rather
        // than opening it directly.
        PersonalCenter_Logining_Activity login = AppTest.open(PersonalCenter_Logining_Activity.class);
        AppTest.click(login, R.id.forget_password_tv);
        Intent i = AppTest.next(login, PersonalCenter_ForgetPassword_Activity.class);

        PersonalCenter_ForgetPassword_Activity phone = AppTest.open(PersonalCenter_ForgetPassword_Activity.class, i);
        AppTest.type(phone, R.id.phone_number_et, "13800000002");
        AppTest.click(phone, R.id.submit_bt);
        i = AppTest.next(phone, PersonalCenter_ForgetPassword_VerificationCode_Activity.class);
        assertEquals("13800000002", i.getStringExtra("inputphone"));

        PersonalCenter_ForgetPassword_VerificationCode_Activity code =
                AppTest.open(PersonalCenter_ForgetPassword_VerificationCode_Activity.class, i);
        // Typing the code the server stored for this phone is what lets the later reset succeed.
        // Without that check the server refuses the reset, as
        // resetWithoutACheckedCodeIsRefusedByTheServer shows.
        AppTest.type(code, R.id.v_code_edit, Pc.smsCode("13800000002"));
        AppTest.click(code, R.id.v_next_btn);
        i = AppTest.next(code, PersonalCenter_ForgetPassword_Setting_Activity.class);

        PersonalCenter_ForgetPassword_Setting_Activity set =
                AppTest.open(PersonalCenter_ForgetPassword_Setting_Activity.class, i);
        AppTest.type(set, R.id.new_password, "newpw88");
        AppTest.type(set, R.id.confirm_password, "newpw88");
        AppTest.click(set, R.id.set_submit);
        AppTest.awaitDialog("修改成功");
        // The server already holds the new password before the success dialog is closed.
        // Confirming the dialog is what starts the login screen.
        assertEquals("newpw88", Pc.field("10002", "password"));
        AppTest.clickDialog("确定");
        i = AppTest.next(set, PersonalCenter_Logining_Activity.class);

        // the login screen opens with the phone filled in; the old password is refused, the new one works
        PersonalCenter_Logining_Activity again = AppTest.open(PersonalCenter_Logining_Activity.class, i);
        assertEquals("13800000002", AppTest.text(again, R.id.phone_edittext));
        AppTest.type(again, R.id.password, "abc123");
        AppTest.click(again, R.id.login_bt);
        AppTest.awaitDialog("用户名或密码错误");
        AppTest.clickDialog("确定");
        AppTest.type(again, R.id.password, "newpw88");
        AppTest.click(again, R.id.login_bt);
        AppTest.next(again, com.pelletia.smarthome_doctor.MainActivity.class);
    }

    @Test
    public void afterTheCountdownResendMakesANewCodeThatIsAccepted() {
        Intent i = new Intent().putExtra("inputphone", "13800000002");
        PersonalCenter_ForgetPassword_VerificationCode_Activity code =
                AppTest.open(PersonalCenter_ForgetPassword_VerificationCode_Activity.class, i);
        // The countdown starts when the screen opens and disables the resend button, so the test
        // waits for that first.
        AppTest.await(() -> !code.resendButton.isEnabled());
        // the two minutes pass: the test sends the ticks the countdown timer would send
        code.countdownTimer.cancel();
        // The timer no longer ticks, so each poll of the wait posts one message to the screen's
        // handler in its place. Because of the || order, no more messages are sent once the button
        // is enabled. If sendEmptyMessage returns false, because the message could not be queued,
        // the wait ends instead of polling forever.
        AppTest.await(() -> code.resendButton.isEnabled() || !code.handler.sendEmptyMessage(0));
        assertEquals("重新发送", code.resendButton.getText().toString());
        // No code is stored for the phone before resend, so a non-null code after the click can
        // only come from the resend.
        assertNull(Pc.smsCode("13800000002"));
        AppTest.click(code, R.id.v_resend_btn);
        // Waits for both effects of the resend: a code on the server, and the countdown disabling
        // the button again.
        AppTest.await(() -> Pc.smsCode("13800000002") != null && !code.resendButton.isEnabled());
        AppTest.type(code, R.id.v_code_edit, Pc.smsCode("13800000002"));
        AppTest.click(code, R.id.v_next_btn);
        AppTest.next(code, PersonalCenter_ForgetPassword_Setting_Activity.class);
    }

    @Test
    public void unregisteredPhoneGetsNoCode() {
        PersonalCenter_ForgetPassword_Activity phone = AppTest.open(PersonalCenter_ForgetPassword_Activity.class);
        AppTest.type(phone, R.id.phone_number_et, "13811112222");
        AppTest.click(phone, R.id.submit_bt);
        AppTest.awaitDialog(phone.getString(R.string.verificationcoded));
        // Only the refusal dialog appears, and no next screen is started.
        assertTrue(shadowOf(phone).peekNextStartedActivity() == null);
    }

    @Test
    public void wrongCodeIsRefusedAndNextCanBeTappedAgain() {
        PersonalCenter_ForgetPassword_Activity phone = AppTest.open(PersonalCenter_ForgetPassword_Activity.class);
        AppTest.type(phone, R.id.phone_number_et, "13800000002");
        AppTest.click(phone, R.id.submit_bt);
        Intent i = AppTest.next(phone, PersonalCenter_ForgetPassword_VerificationCode_Activity.class);
        PersonalCenter_ForgetPassword_VerificationCode_Activity code =
                AppTest.open(PersonalCenter_ForgetPassword_VerificationCode_Activity.class, i);
        // the countdown runs on the resend button, not on next
        AppTest.await(() -> !code.resendButton.isEnabled());
        // Picks one of two six-digit codes so that the typed code always differs from the stored
        // one, whatever that is.
        String wrong = "000000".equals(Pc.smsCode("13800000002")) ? "111111" : "000000";
        AppTest.type(code, R.id.v_code_edit, wrong);
        AppTest.click(code, R.id.v_next_btn);
        AppTest.awaitDialog(code.getString(R.string.personcenter_getverification_notsure));
        // The refused code leaves next enabled for another try, and the screen stays where it is.
        assertTrue(code.nextButton.isEnabled());
        assertTrue(shadowOf(code).peekNextStartedActivity() == null);
    }

    @Test
    public void resetWithoutACheckedCodeIsRefusedByTheServer() {
        // The phone extra is set, but no code was checked for it in this test, so the server
        // refuses the reset. Doctor 10001 keeps the seeded password.
        Intent i = new Intent().putExtra("inputphone", "13800000001");
        PersonalCenter_ForgetPassword_Setting_Activity set =
                AppTest.open(PersonalCenter_ForgetPassword_Setting_Activity.class, i);
        AppTest.type(set, R.id.new_password, "newpw88");
        AppTest.type(set, R.id.confirm_password, "newpw88");
        AppTest.click(set, R.id.set_submit);
        AppTest.awaitDialog(set.getString(R.string.personcenter_getverification_fail));
        assertEquals("123456", Pc.field("10001", "password"));
        assertTrue(set.submitButton.isEnabled());
    }

    @Test
    public void passwordsThatDifferAreRefusedOnTheScreen() {
        Intent i = new Intent().putExtra("inputphone", "13800000001");
        PersonalCenter_ForgetPassword_Setting_Activity set =
                AppTest.open(PersonalCenter_ForgetPassword_Setting_Activity.class, i);
        // The two fields differ by their last character. The screen shows its own mismatch dialog
        // and leaves submit enabled.
        AppTest.type(set, R.id.new_password, "newpw88");
        AppTest.type(set, R.id.confirm_password, "newpw89");
        AppTest.click(set, R.id.set_submit);
        AppTest.awaitDialog(set.getString(R.string.payment_results_repeat_password));
        assertTrue(set.submitButton.isEnabled());
    }
}
