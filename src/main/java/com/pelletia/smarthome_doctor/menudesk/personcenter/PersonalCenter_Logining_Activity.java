/*
 * Login screen for the doctor app, built on LoginUIActivity. On creation it restores the saved
 * phone and password from the "password" preferences and the auto-login flag from "isAutoLogin",
 * unless it was opened in "modify" mode with a preset username. Two toggles, remember password and
 * auto-login, keep the rule that auto-login implies remember. The login button validates the input
 * and starts LoginTask(phone, password). When launched from the launcher with auto-login on and
 * saved credentials present, it logs in at once. saveloginInfo records the user in a static field
 * and starts SubAccountTask; CCPConfig is initialised with the device's line number.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.phone.LoginUIActivity;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class PersonalCenter_Logining_Activity extends LoginUIActivity implements View.OnClickListener {

    /**
     * Page name reported to MobclickAgent on resume and pause.
     */
    private final String tag = "PersonalCenter_Logining_Activity";
    private ImageView rememberIcon, autoLoginIcon;
    /**
     * Each is 0 (off) or 1 (on). Turning auto-login on also sets remember to 1, and turning
     * remember off while auto-login is on clears both.
     */
    int rememberState = 0, autoLoginState = 0;
    String extraText;
    private LinearLayout rememberLayout, autoLoginLayout, progressLayout;
    private Button loginButton;
    private TextView forgetPasswordView, titleView;
    EditText phoneEdit, passwordEdit;
    private String phone, password;
    /**
     * Static, so the last id passed to saveloginInfo is shared by every instance and survives
     * activity recreation within the process.
     */
    static String lastUser;
    Dialog dialog;
    SoapSerializationEnvelope envelope;
    private boolean modifyMode;
    NiftyDialogBuilder dialogBuilder;
    /**
     * Created with this activity during field initialisation and attached to the phone field in
     * onCreate.
     */
    private TextWatcher watcher = new LoginPasswordAutoFillWatcher(PersonalCenter_Logining_Activity.this);

    //记住用户名和密码
    static void savePassword(PersonalCenter_Logining_Activity activity, String name, String pwd) {
        // Writes to the "password" file that onCreate reads back. The name is always stored. A
        // null pwd fails the "".equals test and is passed to putString, and a null value there
        // removes the key. commit() writes synchronously before returning.
        SharedPreferences.Editor editor = activity.getApplicationContext()
                .getSharedPreferences("password", Context.MODE_PRIVATE).edit();
        editor.putString("name", name);
        if (!"".equals(pwd)) {
            editor.putString("password", pwd);
        } else {
            editor.putString("password", "");
        }
        editor.commit();
    }

    //记录自动登录状态
    final void saveAutoLogin(final String flag) {

        // Reads the current text of the two fields, not the phone and password fields of the
        // class. The password is kept only when flag is "1"; for any other flag "pass" is removed,
        // so the auto-login check in onCreate, which needs a non-empty pass, cannot fire.
        SharedPreferences pref = getApplication().getSharedPreferences("isAutoLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("flag", flag);
        editor.putString("name", phoneEdit.getText().toString());
        if ("1".equals(flag)) {
            editor.putString("pass", passwordEdit.getText().toString());
        } else {
            editor.remove("pass");
        }
        editor.commit();
    }

    static void startFollowUpTask(PersonalCenter_Logining_Activity activity, String param) {
        // Wraps the single parameter in a one-element array for the task.
        new SubAccountTask(activity).execute(new String[]{param});
    }

    //记录登录用户并获取通话子账号
    final void saveloginInfo(String id) {
        // The static lastUser is set before the task starts, so it is already visible to whatever
        // the task runs.
        lastUser = id;
        startFollowUpTask(this, id);
    }

    final void showToast2(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    //非法手机号、密码等提示框
    public final void showMessageDialog(String s) {
        // Keeps the builder in a field so onDestroy can dismiss the last dialog shown.
        dialogBuilder = new NiftyDialogBuilder(
                PersonalCenter_Logining_Activity.this,
                R.style.dialog_untran);
        dialogBuilder
                .a(getResources().getString(R.string.showDialog_tips))
                .a(getResources().getColor(R.color.skyblue))
                .b(s)
                .b(getResources().getColor(R.color.skyblue))
                .a(true)
                .b()
                .a(DialogEffect.Flipv)
                .c(getResources().getString(R.string.personal_login_ok))
                .a(new DismissDialogListener(this)).show();
    }

    //异常重试提示框
    public final void showRetryDialog(String s) {
        // Same field as showMessageDialog, so whichever of the two ran last is the one onDestroy
        // dismisses. This variant adds the launcher icon drawable, passes false where the message
        // dialog passes true, and uses LoginDismissListener.
        dialogBuilder = new NiftyDialogBuilder(
                PersonalCenter_Logining_Activity.this,
                R.style.dialog_untran);
        dialogBuilder
                .a(getResources().getString(R.string.showDialog_tips))
                .a(getResources().getColor(R.color.skyblue))
                .b(s)
                .b(getResources().getColor(R.color.skyblue))
                .a(getResources()
                        .getDrawable(R.drawable.icon_launcher_doctor))
                .a(false)
                .b()
                .a(DialogEffect.Flipv)
                .c(getResources().getString(R.string.loading_retry))
                .a(new LoginDismissListener(PersonalCenter_Logining_Activity.this)).show();
    }


    @Override
    protected int getLayoutId() {

        // Matches the layout that onCreate also sets with setContentView.
        return R.layout.personalcenter_logining;
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.autologin_ll://自动登录
                // Turning auto-login on changes only memory and icons; nothing is saved until the
                // flag is written elsewhere. Turning it off writes "0" at once, which also removes
                // the stored password.
                if (autoLoginState == 0) {
                    rememberState = 1;
                    autoLoginState = 1;
                    rememberIcon.setImageResource(R.drawable.remember_pwd_icon_selected);
                    autoLoginIcon.setImageResource(R.drawable.remember_pwd_icon_selected);
                } else {
                    autoLoginState = 0;
                    autoLoginIcon.setImageResource(R.drawable.autologin_icon_unselected);
                    saveAutoLogin("0");
                }
                break;
            case R.id.remember_ll://保存密码
                if (rememberState == 0) {
                    rememberState = 1;
                    rememberIcon.setImageResource(R.drawable.remember_pwd_icon_selected);
                } else if (rememberState == 1 && autoLoginState == 1) { //如果记住密码记住，并且自动登录选中，表示二者同时解绑定
                    rememberState = 0;
                    autoLoginState = 0;
                    rememberIcon.setImageResource(R.drawable.autologin_icon_unselected);
                    autoLoginIcon.setImageResource(R.drawable.autologin_icon_unselected);
                    saveAutoLogin("0");
                } else {
                    rememberState = 0;
                    rememberIcon.setImageResource(R.drawable.autologin_icon_unselected);
                }
                break;
            case R.id.login_bt://登录
                // Inputs are not trimmed. The checks run in this order: phone non-empty, password
                // non-empty, then PhoneUtil.isPhoneNumber. A blank phone shows the username toast
                // even when the password is also blank.
                phone = phoneEdit.getText().toString();
                password = passwordEdit.getText().toString();
                if (phone != null && !"".equals(phone.toString())) {
                    if (password != null && !"".equals(password.toString())) {
                        if (PhoneUtil.isPhoneNumber(phone)) {
                            // The login button stays enabled while the task runs.
                            new LoginTask(this).execute(phone, password);
                        } else {
                            showMessageDialog("请输入正确的手机号码");
                        }
                    } else {
                        showToast2(getString(R.string.payment_results_null_passwordinput));
                    }
                } else {
                    //用户名为空提示
                    showToast2(getString(R.string.payment_results_null_username));
                }
                break;
            case R.id.forget_password_tv://找回密码
                Intent forgetPasswordIntent = new Intent(this, PersonalCenter_ForgetPassword_Activity.class);

                startActivity(forgetPasswordIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Dismisses the last dialog this activity built so it does not stay attached to a window
        // being destroyed.
        if (dialogBuilder != null)
            dialogBuilder.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.personalcenter_logining);

        titleView = (TextView) findViewById(R.id.toptitlename);
        titleView.setText(R.string.payment_logining_title);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        // INVISIBLE rather than GONE, so the progress area keeps its space in the layout.
        progressLayout.setVisibility(View.INVISIBLE);

        phoneEdit = (EditText) findViewById(R.id.phone_edittext);
        phoneEdit.addTextChangedListener(watcher);
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.setHint(getResources().getString(
                R.string.payment_shjbis_password));

        loginButton = (Button) findViewById(R.id.login_bt);
        loginButton.setOnClickListener(this);
        // Caps the field at 11 characters. EditText filters also apply to setText, so the restored
        // or auto-login name below is cut to 11 as well.
        phoneEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)});
        forgetPasswordView = (TextView) findViewById(R.id.forget_password_tv);
        forgetPasswordView.setOnClickListener(this);

        rememberLayout = (LinearLayout) findViewById(R.id.remember_ll);
        rememberLayout.setOnClickListener(this);
        autoLoginLayout = (LinearLayout) findViewById(R.id.autologin_ll);
        autoLoginLayout.setOnClickListener(this);
        rememberIcon = (ImageView) findViewById(R.id.remember_check);
        autoLoginIcon = (ImageView) findViewById(R.id.autologin_check);

        // In modify mode the preferences are not read, so both toggle states stay 0 and the
        // auto-login check at the end cannot fire.
        modifyMode = getIntent().getBooleanExtra("modify", false);
        if (modifyMode) {
            phoneEdit.setText(getIntent().getStringExtra("username"));
            passwordEdit.setText("");
        } else {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("password", Context.MODE_PRIVATE);
            if (null != prefs) {
                String name = prefs.getString("name", "");
                String password = prefs.getString("password", "");
                if (null != password) {
                    passwordEdit.setText(password);
                    phoneEdit.setText(name);
                    // A saved but empty password (for example "") still restores the name, but
                    // leaves remember off.
                    if (password.length() > 0) {
                        rememberState = 1;
                        rememberIcon.setImageResource(R.drawable.remember_pwd_icon_selected);
                    } else {
                        rememberState = 0;
                        rememberIcon.setImageResource(R.drawable.autologin_icon_unselected);
                    }
                } else {
                    passwordEdit.setText("");
                    phoneEdit.setText("");
                }
            } else {
                passwordEdit.setText("");
                phoneEdit.setText("");
            }
            SharedPreferences pref = getApplication().getSharedPreferences("isAutoLogin", Context.MODE_PRIVATE);
            if (null != pref) {
                // Only the exact string "1" counts as on; a missing flag reads as "" and is
                // treated as off.
                if (pref.getString("flag", "").equals("1")) {
                    autoLoginState = 1;
                    autoLoginIcon.setImageResource(R.drawable.remember_pwd_icon_selected);
                } else {
                    autoLoginState = 0;
                    autoLoginIcon.setImageResource(R.drawable.autologin_icon_unselected);
                }
            }
        }

        // Attached after the restore calls to setText, so filling the password field above does
        // not trigger this watcher. The phone watcher was attached earlier and does see the
        // restored name.
        passwordEdit.addTextChangedListener(new LoginPhoneFormatWatcher(
                PersonalCenter_Logining_Activity.this));
        MyApplication.getInstance().setDeveloperMode(true);

        CCPConfig.initProperties(getApplicationContext());
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string when the number is not known to the
        // device, and that value is stored as-is.
        CCPConfig.Src_phone = tm.getLine1Number();
        // 从桌面启动且开启了自动登录：用保存的账号登录
        SharedPreferences autoLogin = getApplication().getSharedPreferences("isAutoLogin", Context.MODE_PRIVATE);
        String autoName = autoLogin.getString("name", ""), autoPass = autoLogin.getString("pass", "");
        // Runs only for a launcher start (ACTION_MAIN) with the auto-login flag on and both saved
        // values non-empty. The fields are filled for display, but the task gets the saved strings
        // themselves. For example, saved name and pass with flag "1" lead straight to LoginTask
        // without a tap.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && autoLoginState == 1
                && !"".equals(autoName) && !"".equals(autoPass)) {
            phoneEdit.setText(autoName);
            passwordEdit.setText(autoPass);
            new LoginTask(this).execute(autoName, autoPass);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Paired with onPageStart/onResume in onResume so MobclickAgent measures time on this
        // page.
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void startAction() {
        super.startAction();
        // When CCPConfig.check() fails, only a toast is shown, and nothing after
        // super.startAction() is undone.
        if (!CCPConfig.check()) {
            MyApplication.getInstance().showToast(R.string.sdk_invalid);
        }

    }
}
