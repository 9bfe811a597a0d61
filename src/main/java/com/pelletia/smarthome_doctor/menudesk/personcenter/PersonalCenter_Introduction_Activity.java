/*
 * Screen for viewing and editing the current user's introduction, limited to 250 characters. On
 * creation it loads the introduction from AppConfig.currentUserInfo and picks one of three states:
 * read-only with an edit label, editable with a save button, or disabled with a length warning.
 * Tapping the edit label switches to edit mode. Tapping save checks the text and starts
 * ResetIntroductionTask(userId, text). showDialog builds a prompt dialog whose click listener is
 * given the same message text.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

public class PersonalCenter_Introduction_Activity extends BaseActivity implements DialogInterface.OnClickListener {

    private TextView titleView, editLabel;
    EditText introEdit;
    private Button saveButton;
    /**
     * Held in a field and replaced on each showDialog call, so it always refers to the most recent
     * prompt.
     */
    NiftyDialogBuilder dialogBuilder;
    Dialog dialog;
    String pendingText, pendingText2;

    /**
     * 显示较长时间的Toast
     */

    private void showToast(String message) {
        // LENGTH_LONG keeps the message on screen longer than the default short toast.
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    //保存否提示框
    public final void showDialog(String s) {
        // The message s is used twice: as the dialog body and as the value handed to
        // SaveIntroductionClickListener, so the listener acts on exactly what was shown.
        dialogBuilder = new NiftyDialogBuilder(
                PersonalCenter_Introduction_Activity.this,
                R.style.dialog_untran);
        dialogBuilder
                .a(getResources().getString(R.string.showDialog_tips))
                .a(getResources().getColor(R.color.skyblue))
                .b(s)
                .b(getResources().getColor(R.color.skyblue))
                .a(true)
                .b()
                .a(DialogEffect.Flipv)
                .c(getResources().getString(R.string.payment_results_ok))
                .a(new SaveIntroductionClickListener(this, s)).show();
    }

    /*
     * 页面进行返回操作
     */
    public void backtopre(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_intro);
        titleView = (TextView) findViewById(R.id.toptitlename);
        titleView.setText(R.string.settings_personalcenter_submit_introduction_activity_tilte);

        editLabel = (TextView) findViewById(R.id.rightTextBtn);
        editLabel.setText(R.string.loading_alter);
        // The activity is the click listener for both the edit label and the save button;
        // onClick(View) tells them apart by id.
        editLabel.setOnClickListener(this);

        introEdit = (EditText) findViewById(R.id.personal_intro_edit);
        introEdit.addTextChangedListener(new IntroductionTextWatcher(this));

        saveButton = (Button) findViewById(R.id.saveIntroBtn);
        saveButton.setOnClickListener(this);

        // With no user id none of the branches below run, and the field, label and button keep
        // their layout defaults.
        if (AppConfig.currentUserInfo.getUserId() != null) {
            introEdit.setText(AppConfig.currentUserInfo.getIntroduction());

            String introduction = introEdit.getText().toString();
            // Three cases. A stored intro longer than 250 shows the length toast and disables the
            // field, leaving the label and button as the layout sets them. A non-empty intro of up
            // to 250 is shown read-only with the edit label. An empty or null intro opens straight
            // into edit mode with the save button.
            if (!"".equals(AppConfig.currentUserInfo.getIntroduction()) && AppConfig.currentUserInfo.getIntroduction() != null) {
                // Length is measured on the field's text after setText, counted in Java chars. A
                // 300-character intro takes the warning branch, and exactly 250 takes the
                // read-only branch.
                if (introduction.length() > 250) {
                    showToast(getString(R.string.personal_intro_length));
                    introEdit.setEnabled(false);
                } else {
                    editLabel.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    introEdit.setEnabled(false);
                }
            } else {
                editLabel.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                introEdit.setEnabled(true);
                introEdit.setCursorVisible(true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightTextBtn:
                // Enters edit mode: enables the field, swaps the edit label for the save button,
                // and puts the cursor after the last character.
                introEdit.setEnabled(true);
                saveButton.setVisibility(View.VISIBLE);
                editLabel.setVisibility(View.GONE);
                introEdit.setCursorVisible(true);
                introEdit.setSelection(introEdit.getText().length());
                break;
            case R.id.saveIntroBtn:
                String intro = introEdit.getText().toString();
                // The text is not trimmed, so spaces alone count as content. The limit is
                // inclusive: 250 characters are sent, 251 show the length toast.
                if ("".equals(intro) || intro == null) {
                    showToast(getString(R.string.personal_personal_intro));
                } else if (intro.length() > 250) {
                    showToast(getString(R.string.personal_intro_length));
                } else {
                    //向服务器发送修改请求
                    new ResetIntroductionTask(this).execute(AppConfig.currentUserInfo.getUserId(), intro);
                }
                break;

            default:
                break;
        }
    }
}
