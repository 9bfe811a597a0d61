/*
 * Feedback screen: the user types text, and submit validates it and starts a FeedBackTask with the
 * current user id and the trimmed text. The task reads and writes contentEdit, submitButton,
 * feedbackDialog and result directly, so those fields are package-private. showDialog builds the
 * prompt dialog used both for the checks here and for the task's outcomes.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 用户 反馈 Activity
 */
public class PersonalCenter_FeedBack_Activity extends BaseActivity implements View.OnClickListener {
    EditText contentEdit;                   //反馈文本
    Button submitButton;                    //提交 按钮
    Dialog feedbackDialog;                  //反馈对话框
    /**
     * Reply text from the most recent FeedBackTask, or "error".
     */
    String result;                          //反馈结果
    private String userId;                  //当前用户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menudesk_personalcenter_feedback);

        TextView titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText(R.string.menudesk_feedback);
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        submitButton = (Button) findViewById(R.id.privance_btn_submit);
        //为 输入框 、提交按钮 添加监听
        contentEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Read once here; AppConfig.currentUserInfo must be set before this screen opens, or this
        // line throws NullPointerException.
        userId = AppConfig.currentUserInfo.getUserId();               //用户id
        //反馈文本 监听
        contentEdit.addTextChangedListener(new FeedBackTextWatcher(this));
    }

    /**
     * 显示 对话框
     */
    final void showDialog(final String text) {
        //弹出提示框，样式为 R.style.dialog_untran
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(PersonalCenter_FeedBack_Activity.this, R.style.dialog_untran);
        // Uses the same style and title colour as the success dialog in FeedBackTask; the button
        // listener is a DismissClickListener holding this builder.
        dialogBuilder.a(getString(R.string.prompt)).a(getResources().getColor(R.color.dialogtitle))
                .b(text).b(getResources().getColor(R.color.dialogtitle)).a(true).b().a(DialogEffect.Flipv)
                .c(getString(R.string.dialog_positive))
                .a(new DismissClickListener(this, dialogBuilder)).show();

    }

    /**
     * 退出
     */
    public void backtopre(View view) {
        onBackPressed();
    }

    /**
     * 点击 事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.privance_btn_submit:               //点击提交按钮
                // Trimmed, so text made only of spaces counts as empty, and the trimmed text is
                // what gets sent.
                String content = contentEdit.getText().toString().trim();      //内容
                if ("".equals(content)) {           //内容为空
                    showDialog(getString(R.string.feedback_content));     //提示输入
                    return;
                } else {
                    // The limit applies to the trimmed length: 300 characters pass, and 301 show
                    // the too-long prompt.
                    if (content.length() > 300) {
                        showDialog(getString(R.string.feedback_content1));
                        return;
                    }
                }//else

                FeedBackTask feedBackTask = new FeedBackTask(this);
                String[] query = new String[]{userId, content};              //用户id  反馈内容
                feedBackTask.execute(query);                             //执行
                // While disabled, the button cannot start a second submission;
                // FeedBackTask.onPostExecute enables it again.
                submitButton.setEnabled(false);                          //使 提交按钮 不可用
                break;
            default:
                break;
        }

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
    }

}
