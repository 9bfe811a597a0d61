/*
 * Builds the side menu: a header with the user's photo, name and post, entries that open other
 * screens, a logout action, and an online-status switch with a matching dot icon. onCreateView
 * binds the views and sets the switch from the stored status before attaching
 * OnlineSwitchListener, which sends changes through OnlineStatusTask. onResume redraws the header
 * from AppConfig each time the fragment returns. refreshOnlineStatus redraws the dot and refreshes
 * the work desk, patient and news fragments it finds by tag.
 */
package com.pelletia.smarthome_doctor;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.guide.GuideActivity;
import com.pelletia.smarthome_doctor.menudesk.activity.PersonalCenter_FeedBack_Activity;
import com.pelletia.smarthome_doctor.menudesk.activity.RecordLookActivity;
import com.pelletia.smarthome_doctor.menudesk.activity.SingleChoiceListView;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Account_Message_Activity;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Setting_Activity;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientFragment;
import com.pelletia.smarthome_doctor.news.fragment.News_Main;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.CircleImageView;
import com.pelletia.smarthome_doctor.util.SwitchButtonCompoundButton;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public final class MenuFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout accountLayout;
	private TextView subtitleView;
	private TextView choiceView;
	private TextView recordView;
	private TextView dialView;
	private LinearLayout settingsLayout;
	private LinearLayout guideLayout;
	private LinearLayout logoutLayout;
	private TextView feedbackView;
	private CircleImageView avatarView;
	private TextView nameView;
	private MyApplication app;
	/**
	 * Set only in onCreateView from the stored status; true when it is "01".
	 */
	boolean online = false;
	Dialog logoutDialog;
	/**
	 * Package-visible so the static refreshOnlineStatus can swap the icon; switchButton is
	 * likewise read by OnlineSwitchListener.
	 */
	ImageView statusIcon;
	SwitchButtonCompoundButton switchButton;
	String userId;
	static String pendingState;
	private View rootView;

	/**
	 * 弹出退出登录选择框
	 */
	private void cancel() {
		// When isLoggedIn is true, logout asks for confirmation; otherwise the activity just
		// finishes.
		if (AppConfig.isLoggedIn) {
			String logoutMessage = getResources().getString(R.string.logout_failed2);// 登出提示语

			final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(getActivity(), R.style.dialog_untran);
			dialogBuilder.withTitle(getString(R.string.dialog_content_logout)).withTitleColor(getResources().getColor(R.color.dialog_stroke_color))
					.showDivider().withBorderColor(getResources().getColor(R.color.dialog_stroke_color))// 设置弹框的边框颜色
					.setCancelable(true).useDefaultDuration().withEffect(DialogEffect.Flipv).withMessage(logoutMessage) // 设置提示信息
					.withOkText(getString(R.string.ok)).withCancelText(getString(R.string.cancel)).setOkClick(new LogoutClickListener(this, dialogBuilder))// 确定的回调体
					.setCancelClick(new DismissClickListener(this, dialogBuilder))// 取消的回调体
					.show();// 开启对话框
		} else {
			getActivity().finish();
		}

	}

	/**
	 * 按在线状态更新图标并刷新各页面
	 */
	static void refreshOnlineStatus(MenuFragment menuFragment) {
		// Only "00" shows the grey dot; any other value shows green.
		if (AppConfig.currentUserInfo.getOnlineStatus().equals("00")) {
			menuFragment.statusIcon.setImageResource(R.drawable.dot_grey);
		} else {
			menuFragment.statusIcon.setImageResource(R.drawable.dot_green);
		}
		// Fragments are looked up by tag on the activity's framework FragmentManager; any not
		// currently added comes back null and is skipped.
		FragmentManager fragmentManager = menuFragment.getActivity().getFragmentManager();
		WorkDeskFragment workDeskFragment = (WorkDeskFragment) fragmentManager.findFragmentByTag("workdesk_fragment");
		if (workDeskFragment != null) {
			workDeskFragment.refreshData();
		}
		MyPatientFragment patientFragment = (MyPatientFragment) fragmentManager.findFragmentByTag("some_fragment");
		if (patientFragment != null) {
			patientFragment.refreshData();
		}
		News_Main newsFragment = (News_Main) fragmentManager.findFragmentByTag("check_fragment");
		if (newsFragment != null) {
			newsFragment.refreshData();
		}
		// getRunningTasks(1) returns at most one task; its top activity's class name is only
		// logged, with an empty string when no task comes back.
		List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) menuFragment.getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		Log.e("----------getTopActivity------",
				runningTasks != null && !runningTasks.isEmpty() ? runningTasks.get(0).topActivity.getClassName() : "");
	}

	/**
	 * 在线状态切换成功后：统计在线按钮的点击，并按新状态刷新图标和各页面
	 */
	final void uploadOnlinePressButtonNumber() {
		MobclickAgent.onEvent(getActivity(), "online_press_button");
		// refreshOnlineStatus reads the status already stored in AppConfig, so that value must be
		// updated before this runs for the icon to match.
		refreshOnlineStatus(this);
	}

	/**
	 * 随在线状态变化改变对应图标
	 */
	public final void toggleStatus() {
		// The dot turns green before the switch flips, whichever state the switch ends up in.
		statusIcon.setImageResource(R.drawable.dot_green);
		switchButton.toggle();

	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_button_menu_right:// 菜单界面头部，个人头像和姓名

			if (AppConfig.isLoggedIn) {
				startActivity(new Intent(getActivity(), PersonalCenter_Account_Message_Activity.class));
			} else {
				startActivity(new Intent(getActivity(), PersonalCenter_Logining_Activity.class));
			}
			break;
		case R.id.menu_item_choice:// 滴答提醒
			startActivity(new Intent(getActivity(), SingleChoiceListView.class));
			break;
		case R.id.menu_item_reord:// 患者记录
			startActivity(new Intent(getActivity(), RecordLookActivity.class));
			break;
		case R.id.menu_logout:// 注销
			cancel();
			break;
		case R.id.menu_item_feedback:// 意见反馈
			startActivity(new Intent(getActivity(), PersonalCenter_FeedBack_Activity.class));
			break;
		case R.id.menu_item_guide:// 使用指南
			Intent intent = new Intent(getActivity(), GuideActivity.class);
			intent.putExtra("flag", true);
			startActivity(intent);
			break;
		case R.id.menu_item_llSettings:// 系统设置
			startActivity(new Intent(getActivity(), PersonalCenter_Setting_Activity.class));
			break;
		case R.id.menu_item_tvDail:// 拨打电话
			// ACTION_DIAL only opens the dialer with the service number filled in, and the user
			// still places the call; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppConfig.servicePhone));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		default:
			break;
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a null parent, the layout parameters of the layout's root are ignored.
		rootView = inflater.inflate(R.layout.fragment_menu, null);
		// The application context is cast to MyApplication to reach its image loader and display
		// options.
		app = (MyApplication) getActivity().getApplicationContext();
		subtitleView = (TextView) rootView.findViewById(R.id.username_subtitle);
		avatarView = (CircleImageView) rootView.findViewById(R.id.menu_userImage);
		nameView = (TextView) rootView.findViewById(R.id.menu_userName);
		accountLayout = (RelativeLayout) rootView.findViewById(R.id.head_button_menu_right);
		accountLayout.setOnClickListener(this);// 进入个人中心
		choiceView = (TextView) rootView.findViewById(R.id.menu_item_choice);
		choiceView.setOnClickListener(this);// 进入滴答提醒
		recordView = (TextView) rootView.findViewById(R.id.menu_item_reord);
		recordView.setOnClickListener(this);// 进入我的病历
		feedbackView = (TextView) rootView.findViewById(R.id.menu_item_feedback);
		feedbackView.setOnClickListener(this);// 进入 意见反馈
		guideLayout = (LinearLayout) rootView.findViewById(R.id.menu_item_guide);
		guideLayout.setOnClickListener(this);// 进入 使用指南
		logoutLayout = (LinearLayout) rootView.findViewById(R.id.menu_logout);
		logoutLayout.setOnClickListener(this);// 进入注销
		settingsLayout = (LinearLayout) rootView.findViewById(R.id.menu_item_llSettings);
		settingsLayout.setOnClickListener(this);
		dialView = (TextView) rootView.findViewById(R.id.menu_item_tvDail);
		dialView.setOnClickListener(this);
		statusIcon = (ImageView) rootView.findViewById(R.id.menu_image_status);// 在线或离线图标

		app.imageLoader.displayImage(AppConfig.currentUserInfo.getPhotoUrl(), avatarView, app.primaryImageOptions);
		/**
		 * 退出登录和在线状态开关按键布局
		 */
		switchButton = (SwitchButtonCompoundButton) rootView.findViewById(R.id.menu_item_onlineStatus);
		// With no user id, the switch and dot keep their inflated state. Only "01" counts as
		// online here, so a value such as "02" shows grey, whereas refreshOnlineStatus would show
		// it green.
		if (AppConfig.currentUserInfo.getUserId() != null) {
			if (AppConfig.currentUserInfo.getOnlineStatus().equals("01")) {
				statusIcon.setImageResource(R.drawable.dot_green);
				online = true;
				// toggle runs before the listener is attached below, so setting the starting state
				// starts no OnlineStatusTask.
				switchButton.toggle();
			} else {
				online = false;
				switchButton.setSelected(online);
				statusIcon.setImageResource(R.drawable.dot_grey);
			}
		}

		switchButton.setOnCheckedChangeListener(new OnlineSwitchListener(this));
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		Log.e("执行MenuFragment OnResume()", "执行MenuFragment OnResume()");
		// When isLoggedIn is false, the header shows the login placeholder and hides the subtitle.
		if (!AppConfig.isLoggedIn) {
			avatarView.setBackgroundResource(R.drawable.hint_user_grey);
			nameView.setText("登录");
			subtitleView.setVisibility(View.GONE);
		} else {
			// Shown again in case an earlier logged-out resume hid it.
			subtitleView.setVisibility(View.VISIBLE);
			// A missing name shows a placeholder and leaves the subtitle with whatever text it
			// already had; the post is set only together with a real name.
			if (AppConfig.currentUserInfo.getDoctorName() == null) {
				nameView.setText("无姓名");
			} else {
				nameView.setText(AppConfig.currentUserInfo.getDoctorName());
				subtitleView.setText(AppConfig.currentUserInfo.getPost());
			}
		}
	}
}
