/*
 * Personal-information screen that shows the current user's avatar, introduction and skills, and
 * opens the introduction and skills editors when their rows are tapped. onCreate binds the views,
 * loads the avatar through the application's image loader when a user id is present, and fills
 * empty text fields with prompt strings. Every onResume starts QueryPersonalInfoTask for the
 * current user id, so the data is fetched again each time the screen becomes visible.
 * onActivityResult copies the "introduction" and "personalskills" extras into the two views when
 * the result code is 1.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.CircleImageView;

public class PersonalCenter_Information_Activity extends BaseActivity implements DialogInterface.OnClickListener {

    private CircleImageView avatarView;
    /**
     * Package-private, so other classes in this package can read or update these views.
     */
    TextView introView, skillsView;
    private RelativeLayout introLayout, skillsLayout;
    Dialog dialog;
    String pendingText;
    private TextView titleView;

    /*
     * 页面进行返回操作
     */
    public void backtopre(View v) {
        onBackPressed();
    }


    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_main);
        titleView = (TextView) findViewById(R.id.toptitlename);
        titleView.setText(R.string.settings_personalcenter_personal_information);

        introView = (TextView) findViewById(R.id.p_intro_desc);
        skillsView = (TextView) findViewById(R.id.p_skills_desc);
        avatarView = (CircleImageView) findViewById(R.id.p_img);
        introLayout = (RelativeLayout) findViewById(R.id.p_intro_rl);
        // The activity itself is passed as the click listener; its onClick(View) method routes the
        // taps by view id.
        introLayout.setOnClickListener(this);
        skillsLayout = (RelativeLayout) findViewById(R.id.p_skills_rl);
        skillsLayout.setOnClickListener(this);

        // Without a user id no image is requested, and the avatar keeps whatever the layout gives
        // it.
        if (AppConfig.currentUserInfo.getUserId() != null) {
            myApplication.imageLoader.displayImage(AppConfig.currentUserInfo.getPhotoUrl(), avatarView, myApplication.primaryImageOptions);
        }

        // The texts are read straight after inflation, so they hold the layout's values. A blank
        // intro gets only the intro prompt and skills is not checked. For example, when both are
        // blank, only the intro shows a prompt. The skills prompt appears only when the intro has
        // text and skills is blank.
        String intro = introView.getText().toString();
        String skills = skillsView.getText().toString();
        if (!"".equals(intro.trim()) && intro != null) {
            if ("".equals(skills.trim()) || skills == null) {
                skillsView.setText("请输入您的个人专长信息");
            }
        } else {
            introView.setText("请输入您的个人简介信息");
        }

    }

    /**
     * 初始化进行显示
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the introduction or skills editor, so
        // edits made there are fetched again rather than passed back.
        new QueryPersonalInfoTask(this).execute(AppConfig.currentUserInfo.getUserId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p_intro_rl:
                // Started with startActivity, not for a result.
                Intent introIntent = new Intent(this, PersonalCenter_Introduction_Activity.class);
                startActivity(introIntent);
                break;
            case R.id.p_skills_rl:
                Intent skillsIntent = new Intent(this, PersonalCenter_Skills_Activity.class);
                startActivity(skillsIntent);
                break;
            default:
                break;
        }
    }


    /**
     * 数据返回处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String introText = "", skillsText = "";

        // Only resultCode is checked, and requestCode is ignored. Code 1 needs both extras
        // present, because their lengths are read below.
        switch (resultCode) {
            case 1:
                introView.setText(data.getStringExtra("introduction"));
                skillsView.setText(data.getStringExtra("personalskills"));
                introText = data.getStringExtra("introduction");
                skillsText = data.getStringExtra("personalskills");
                // Each view is made visible when its text is non-empty. This method never hides a
                // view again.
                if (introText.length() > 0) introView.setVisibility(View.VISIBLE);
                if (skillsText.length() > 0) skillsView.setVisibility(View.VISIBLE);

        }

    }
}
