package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestBackend;

/** Issue 6 job 1: forgotten password in three screens. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.reset();
    }

    @After
    public void tearDown() {
        Pc.closeAll();
    }

    @Test
    public void smsCodeThenNewPasswordLogsInAndTheOldOneNoLonger() {
        PersonalCenter_Logining_Activity login = Pc.open(PersonalCenter_Logining_Activity.class);
        Pc.click(login, R.id.forget_password_tv);
        Intent i = Pc.next(login, PersonalCenter_ForgetPassword_Activity.class);

        PersonalCenter_ForgetPassword_Activity phone = Pc.open(PersonalCenter_ForgetPassword_Activity.class, i);
        Pc.type(phone, R.id.phone_number_et, "13800000002");
        Pc.click(phone, R.id.submit_bt);
        i = Pc.next(phone, PersonalCenter_ForgetPassword_VerificationCode_Activity.class);
        assertEquals("13800000002", i.getStringExtra("inputphone"));

        PersonalCenter_ForgetPassword_VerificationCode_Activity code =
                Pc.open(PersonalCenter_ForgetPassword_VerificationCode_Activity.class, i);
        Pc.type(code, R.id.v_code_edit, Pc.smsCode("13800000002"));
        Pc.click(code, R.id.v_next_btn);
        i = Pc.next(code, PersonalCenter_ForgetPassword_Setting_Activity.class);

        PersonalCenter_ForgetPassword_Setting_Activity set =
                Pc.open(PersonalCenter_ForgetPassword_Setting_Activity.class, i);
        Pc.type(set, R.id.new_password, "newpw88");
        Pc.type(set, R.id.confirm_password, "newpw88");
        Pc.click(set, R.id.set_submit);
        Pc.awaitDialog("修改成功");
        assertEquals("newpw88", Pc.field("10002", "password"));
        Pc.clickDialog("确定");
        i = Pc.next(set, PersonalCenter_Logining_Activity.class);

        // the login screen opens with the phone filled in; the old password is refused, the new one works
        PersonalCenter_Logining_Activity again = Pc.open(PersonalCenter_Logining_Activity.class, i);
        assertEquals("13800000002", Pc.text(again, R.id.phone_edittext));
        Pc.type(again, R.id.password, "abc123");
        Pc.click(again, R.id.login_bt);
        Pc.awaitDialog("用户名或密码错误");
        Pc.clickDialog("确定");
        Pc.type(again, R.id.password, "newpw88");
        Pc.click(again, R.id.login_bt);
        Pc.next(again, com.pelletia.smarthome_doctor.MainActivity.class);
    }

    @Test
    public void unregisteredPhoneGetsNoCode() {
        PersonalCenter_ForgetPassword_Activity phone = Pc.open(PersonalCenter_ForgetPassword_Activity.class);
        Pc.type(phone, R.id.phone_number_et, "13811112222");
        Pc.click(phone, R.id.submit_bt);
        Pc.awaitDialog(phone.getString(R.string.verificationcoded));
        assertTrue(shadowOf(phone).peekNextStartedActivity() == null);
    }

    @Test
    public void wrongCodeIsRefusedAndNextCanBeTappedAgain() {
        PersonalCenter_ForgetPassword_Activity phone = Pc.open(PersonalCenter_ForgetPassword_Activity.class);
        Pc.type(phone, R.id.phone_number_et, "13800000002");
        Pc.click(phone, R.id.submit_bt);
        Intent i = Pc.next(phone, PersonalCenter_ForgetPassword_VerificationCode_Activity.class);
        PersonalCenter_ForgetPassword_VerificationCode_Activity code =
                Pc.open(PersonalCenter_ForgetPassword_VerificationCode_Activity.class, i);
        // the countdown runs on the resend button, not on next
        Pc.await(() -> !code.resendButton.isEnabled());
        String wrong = "000000".equals(Pc.smsCode("13800000002")) ? "111111" : "000000";
        Pc.type(code, R.id.v_code_edit, wrong);
        Pc.click(code, R.id.v_next_btn);
        Pc.awaitDialog(code.getString(R.string.personcenter_getverification_notsure));
        assertTrue(code.nextButton.isEnabled());
        assertTrue(shadowOf(code).peekNextStartedActivity() == null);
    }

    @Test
    public void resetWithoutACheckedCodeIsRefusedByTheServer() {
        Intent i = new Intent().putExtra("inputphone", "13800000001");
        PersonalCenter_ForgetPassword_Setting_Activity set =
                Pc.open(PersonalCenter_ForgetPassword_Setting_Activity.class, i);
        Pc.type(set, R.id.new_password, "newpw88");
        Pc.type(set, R.id.confirm_password, "newpw88");
        Pc.click(set, R.id.set_submit);
        Pc.awaitDialog(set.getString(R.string.personcenter_getverification_fail));
        assertEquals("123456", Pc.field("10001", "password"));
        assertTrue(set.submitButton.isEnabled());
    }

    @Test
    public void passwordsThatDifferAreRefusedOnTheScreen() {
        Intent i = new Intent().putExtra("inputphone", "13800000001");
        PersonalCenter_ForgetPassword_Setting_Activity set =
                Pc.open(PersonalCenter_ForgetPassword_Setting_Activity.class, i);
        Pc.type(set, R.id.new_password, "newpw88");
        Pc.type(set, R.id.confirm_password, "newpw89");
        Pc.click(set, R.id.set_submit);
        Pc.awaitDialog(set.getString(R.string.payment_results_repeat_password));
        assertTrue(set.submitButton.isEnabled());
    }
}
