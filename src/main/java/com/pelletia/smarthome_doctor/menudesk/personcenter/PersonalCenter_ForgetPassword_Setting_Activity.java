/*
 * Second step of password recovery: takes the phone number handed over by the previous screen and
 * lets the user enter a new password twice. A submit click trims both entries and checks them in a
 * fixed order: new password not empty, confirmation not empty, new password passes
 * PhoneUtil.isValidPassword, then the two match. The first check that fails shows an error dialog
 * with its own message. When all pass, a ResetPasswordTask2 is started with (phone, newPassword)
 * and the submit button is disabled.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

public class PersonalCenter_ForgetPassword_Setting_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * phone comes from the "inputphone" extra in onCreate and is sent unchanged as the first
     * parameter of the reset task.
     */
    String phone, extraText;
    /**
     * Filled from the two edit fields, trimmed, on each submit click; they are only read inside
     * onClick.
     */
    private String newPassword, confirmPassword;
    Dialog dialog;
    private TextView titleView;
    Button submitButton;
    EditText newPasswordEdit, confirmPasswordEdit;

    //错误提示对话框
    final void showErrorDialog(String errorInfo) {
        // A new builder is made on every call, so each error shows its own dialog; the listener is
        // given this same builder so it can close the dialog it belongs to.
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
                PersonalCenter_ForgetPassword_Setting_Activity.this,
                R.style.dialog_untran);
        dialogBuilder
                .a(getString(R.string.payment_results_filed))
                .a(getResources().getColor(R.color.skyblue))
                .a()
                .b(errorInfo)
                .b(getResources().getColor(R.color.skyblue))
                .a(true)
                .b()
                .a(DialogEffect.Flipv)
                .c(getString(R.string.payment_results_ok))
                .a(new DialogDismissListener2(this,
                        dialogBuilder)).show();
    }

    //结果提示对话框
    static void showResultDialog(PersonalCenter_ForgetPassword_Setting_Activity activity, String message) {
        // Static and given the activity explicitly, so code that holds only an activity reference
        // can show it. It uses the same title, colours and OK text as showErrorDialog, skips the
        // .a(true) step, and attaches DialogLoginRedirectListener instead of
        // DialogDismissListener2.
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(activity, R.style.dialog_untran);
        dialogBuilder
                .a(activity.getString(R.string.payment_results_filed))
                .a(activity.getResources().getColor(R.color.skyblue))
                .a()
                .b(message)
                .b(activity.getResources().getColor(R.color.skyblue))
                .b()
                .a(DialogEffect.Flipv)
                .c(activity.getString(R.string.payment_results_ok))
                .a(new DialogLoginRedirectListener(activity,
                        dialogBuilder)).show();
    }

    /*
     * 页面进行返回操作
     */
    public void backtopre(View v) {
        onBackPressed();
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    /*
     * 页面初始化相关内容
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 设置布局进行展示
        setContentView(R.layout.set_password_layout);
        titleView = (TextView) findViewById(R.id.toptitlename);
        titleView.setText(getString(R.string.settings_personalcenter_set_pwd));

        // The launching intent must carry extras: getExtras() returns null otherwise and this line
        // throws. A missing "inputphone" key leaves phone null.
        phone = getIntent().getExtras().getString("inputphone");
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);
        submitButton = (Button) findViewById(R.id.set_submit);
        submitButton.setOnClickListener(this);
        newPasswordEdit.addTextChangedListener(new PhoneNumberTextWatcher(
                PersonalCenter_ForgetPassword_Setting_Activity.this));
        confirmPasswordEdit.addTextChangedListener(new ForgetPasswordTextWatcher(PersonalCenter_ForgetPassword_Setting_Activity.this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_submit:
                //提交新密码
                newPassword = newPasswordEdit.getText().toString().trim();
                confirmPassword = confirmPasswordEdit.getText().toString().trim();
                // Both empty-field branches show the same payment_results_null_passwordinput
                // message, so the user is not told which field is blank.
                if (!"".equals(newPassword)) {
                    if (!"".equals(confirmPassword)) {
                        // Only the new password is checked against the rule; the confirmation
                        // never needs the check because it must equal the new password to get
                        // through.
                        if (PhoneUtil.isValidPassword(newPassword)) {
                            if (newPassword.equals(confirmPassword)) {//密码一致即可重设
                                // Parameter order is phone first, then password. The button is
                                // disabled right after the start so a second tap cannot launch a
                                // duplicate request; this method never enables it again.
                                new ResetPasswordTask2(PersonalCenter_ForgetPassword_Setting_Activity.this).execute(phone, newPassword);
                                submitButton.setEnabled(false);
                            } else {

                                showErrorDialog(getString(R.string.payment_results_repeat_password));
                            }
                        } else {

                            showErrorDialog(getString(R.string.payment_results_password_rule));
                        }
                    } else {
                        //错误提示对话框
                        showErrorDialog(getString(R.string.payment_results_null_passwordinput));
                    }
                } else {
                    //错误提示对话框
                    showErrorDialog(getString(R.string.payment_results_null_passwordinput));
                }
                break;

            default:
                break;
        }
    }
}
