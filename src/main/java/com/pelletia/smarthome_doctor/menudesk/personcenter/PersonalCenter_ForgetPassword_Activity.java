/*
 * Collects a phone number on the forgotten-password screen and, once it passes checks, starts
 * ForgetPasswordCodeTask with it as the only parameter. onCreate limits the field to 11 digits and
 * gives it a 15dp hint. onClick shows an error dialog for an empty number or one PhoneUtil
 * rejects. pendingCode and dialog are package-visible for other classes in the package.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.DigitsKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

public class PersonalCenter_ForgetPassword_Activity extends BaseActivity
  implements View.OnClickListener
{
  EditText phoneInput;
  private String phone;
  String pendingCode;
  private Button submitButton;
  private TextView titleView;
  Dialog dialog;
  private final String tag = PersonalCenter_ForgetPassword_Activity.class.getSimpleName();
  /**
   * 显示提示对话框
   * 
   * @param message
   */
  final void showMessageDialog(String message)
  {
    // The local dialog hides the field of the same name, so this builder is passed only to
    // DialogDismissListener and never stored.
    NiftyDialogBuilder dialog = new NiftyDialogBuilder(PersonalCenter_ForgetPassword_Activity.this, R.style.dialogWithDim);
    dialog.a(getString(R.string.dialog_title))
      .a(getResources().getColor(R.color.dialog_title_color2))
      .b(message)
      .b(getResources().getColor(R.color.dialog_title_color2))
      .a(true)
      .b()
      .a(DialogEffect.Flipv)
      .c(getString(R.string.dialog_submit))
      .a(new DialogDismissListener(this, dialog))
      .show();
  }

  public void backtopre(View v)
  {
    onBackPressed();
  }

  /**
   * 发送验证码
   */
  @Override
public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.submit_bt:
    	// 手机号为空时提示
      if ("".equals(phoneInput.getText().toString()) || (phoneInput.getText().toString() == null))
        showMessageDialog(getString(R.string.input_phone));
      else if(!PhoneUtil.isPhoneNumber(phoneInput.getText().toString()))
    	  showMessageDialog(getString(R.string.beyond_length));
      else {
        // The accepted number is kept in phone and passed to the task.
        phone = phoneInput.getText().toString();
        new ForgetPasswordCodeTask(this).execute(phone);
      }
      break;
     default:
    	 break;
    }
  }

  /**
   * 输入手机号
   */
@Override
protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.m_activity_reset_password_phone);
    titleView = (TextView)findViewById(R.id.title);
    titleView.setText(getString(R.string.forget_password));
    phoneInput = (EditText)findViewById(R.id.phone_number_et);
    SpannableString spannableString = new SpannableString(getString(R.string.original_phone_code));
    // The second argument true makes 15 a dip size, and 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    // the span covers the whole hint.
    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), 33);
    phoneInput.setHint(new SpannedString(spannableString));
    submitButton = (Button)findViewById(R.id.submit_bt);
    submitButton.setOnClickListener(this);
    // At most 11 characters, and the key listener admits only the digits 0–9; PhoneUtil still
    // checks the number's form on submit.
    phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
    phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
  }

  @Override
public void onReceiveBroadcast(Context context, Intent intent)
  {
  }
}
