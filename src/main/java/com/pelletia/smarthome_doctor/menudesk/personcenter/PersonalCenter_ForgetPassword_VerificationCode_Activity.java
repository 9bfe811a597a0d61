/*
 * Verification-code step of password recovery for the phone number passed in the "inputphone"
 * extra. Resend asks for a new code with GetVerificationCodeTask(phone). Next trims the typed code
 * and, if it is not empty, starts CheckVerificationCodeTask(phone, code) and disables itself.
 * While the active flag is true, every onStart creates a java.util.Timer that runs
 * CountdownTimerTask2 once a second, and onPause cancels and drops it. The activity also owns a
 * main-thread Handler driven by CountdownHandlerCallback.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class PersonalCenter_ForgetPassword_VerificationCode_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Page name reported to MobclickAgent in onPause.
     */
    private final String tag = "PersonalCenter_ForgetPassword_VerificationCode_Activity";
    String phone, extraText;
    private String code;
    private TextView titleView, phoneView;
    private EditText codeEdit;
    Button resendButton, nextButton;
    /**
     * Wall-clock milliseconds of the last Next tap. It is set before the code is validated, so an
     * empty submission also updates it.
     */
    private long clickTime;
    Dialog dialog;
    Timer countdownTimer;
    /**
     * Wall-clock milliseconds at creation. It is set once in onCreate and is not reset when the
     * activity restarts.
     */
    long startTime;
    /**
     * Starts true, so the countdown starts on the first onStart. markActive sets it back to true,
     * so the next onStart schedules a fresh timer.
     */
    boolean active = true;

    //错误提示对话框
    final void showErrorDialog(String errorInfo) {
        // Builds a new dialog on each call and hands the builder to
        // VerificationDialogDismissListener so the listener can close this same instance.
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
                PersonalCenter_ForgetPassword_VerificationCode_Activity.this,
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
                .c(
                        getString(R.string.payment_results_ok))
                .a(new VerificationDialogDismissListener(this,
                        dialogBuilder)).show();
    }

    /**
     * Static so that helpers holding only the activity reference can re-arm the countdown for the
     * next onStart.
     */
    static void markActive(PersonalCenter_ForgetPassword_VerificationCode_Activity activity) {
        activity.active = true;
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
        setContentView(R.layout.verification_code_layout);
        titleView = (TextView) findViewById(R.id.toptitlename);
        titleView.setText(getString(R.string.settings_personalcenter_verfication_code_title));

        phoneView = (TextView) findViewById(R.id.v_input_phone_num);
        // Requires a launching intent with extras, because getExtras() returns null otherwise and
        // this line throws.
        phone = getIntent().getExtras().getString("inputphone");
        phoneView.setText(phone);

        codeEdit = (EditText) findViewById(R.id.v_code_edit);
        resendButton = (Button) findViewById(R.id.v_resend_btn);
        resendButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.v_next_btn);
        nextButton.setOnClickListener(this);
        startTime = System.currentTimeMillis();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_resend_btn:
                // The resend button stays enabled, so each tap sends another request for the same
                // phone.
                new GetVerificationCodeTask(PersonalCenter_ForgetPassword_VerificationCode_Activity.this).execute(phone); //向服务器发送重新获取验证码请求
                break;
            case R.id.v_next_btn:

                clickTime = System.currentTimeMillis();
                code = codeEdit.getText().toString().trim();
                // A code made only of spaces trims to "" and gets the empty-input dialog.
                // Otherwise Next is disabled so one code is checked once; this method never
                // enables it again.
                if (!"".equals(code)) {
                    new CheckVerificationCodeTask(PersonalCenter_ForgetPassword_VerificationCode_Activity.this)
                            .execute(phone, code);
                    nextButton.setEnabled(false);
                } else {
                    //错误提示对话框
                    showErrorDialog(getString(R.string.payment_results_null_caede_input));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
        // A cancelled java.util.Timer cannot be scheduled again, which is why the field is nulled
        // and onStart builds a new one. purge() drops the cancelled tasks from its queue.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        if (active) {
            // A fresh Timer on every start, with its own background thread. With delay 0 the first
            // tick runs at once, then every 1000 ms at a fixed rate, so late ticks are run
            // back-to-back to catch up.
            countdownTimer = new Timer();
            countdownTimer.scheduleAtFixedRate(new CountdownTimerTask2(this), 0, 1000);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Messages sent to it from any thread, including the Timer's, are handled there by
     * CountdownHandlerCallback.
     */
    final Handler handler = new Handler(new CountdownHandlerCallback(this));

}
