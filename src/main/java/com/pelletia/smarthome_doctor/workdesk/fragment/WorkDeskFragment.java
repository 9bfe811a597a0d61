/*
 * Hosts three tab fragments in R.id.fragment_workbench, creating each one the first time its tab
 * is chosen and hiding the others in the same transaction. The radio buttons and the avatar route
 * through onClick to one switch method per tab. Each switch method sets currentIndex and then
 * calls notifyCurrentFragment, so every child created so far learns which tab is visible. New
 * children are also stored in static AppConfig fields, and any instance already held there is
 * removed before the new one is added. onCreateView opens the tab given by currentIndex, and
 * onResume starts UncheckedQuestionTask and redraws the online icon when a user id exists.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.CircleImageView;

/**
 * 工作台Fragment
 */
public class WorkDeskFragment extends BaseFragment implements View.OnClickListener {

	String currentTitle;
	View rootView;

	/**
	 * 按钮 fragment_workdesk.xml
	 */
	RadioGroup radioGroup;
	RadioButton listRadioButton, questionRadioButton, handleRadioButton;
	private CircleImageView avatarImage;
	private LocalBroadcastManager broadcastManager;
	private Intent broadcastIntent;
	/**
	 * These badges are null until onCreateView runs, so the public setters below need the view to
	 * exist first.
	 */
	private ImageView listBadge, questionBadge;
	private ImageView onlineStatusIcon;

	/**
	 * The tab index is 0 for the list, 1 for questions and 2 for to-handle; onCreateView reads it
	 * to choose which tab to reopen.
	 */
	public int currentIndex = 0;
	/**
	 * Slot i uses the same index as currentIndex and stays null until that tab is first chosen;
	 * the casts in notifyCurrentFragment depend on slot i holding that tab's type.
	 */
	public Fragment[] fragments = new Fragment[3];

	/**
	 * 通知各子Fragment当前显示的Fragment索引
	 */
	private void notifyCurrentFragment() {

		// Null checks skip tabs that have not been created yet, so only existing children are told
		// the index.
		if (fragments[2] != null) {
			((WorkDeskMyHandleFragment) fragments[2])
					.oncurrentfragment(currentIndex);
		}
		if (fragments[1] != null) {
			((WorkDeskQuestionFragment) fragments[1])
					.oncurrentfragment(currentIndex);
		}
		if (fragments[0] != null) {
			((WorkDeskListFragment) fragments[0])
					.oncurrentfragment(currentIndex);

		}

	}

	/**
	 * 我的工作台按钮
	 */
	private void workdesk_listClick() {
		// One transaction carries both the hides and the add or show, so they commit together.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		// Every existing tab except slot 0 is hidden; null slots are skipped.
		for (int i = 0; i < fragments.length; i++) {
			if (i != 0) {
				Fragment fragment = fragments[i];
				if (fragment != null) {
					fragmentTransaction.hide(fragment);
				}
			}
		}

		if (fragments[0] == null) {

			// A list fragment still referenced by AppConfig.deskFragment is removed in this same
			// transaction, so the container does not end up holding two of them.
			if (AppConfig.deskFragment != null) {
				fragmentTransaction.remove(AppConfig.deskFragment);
			}
			fragments[0] = new WorkDeskListFragment();
			AppConfig.deskFragment = fragments[0];
			// A freshly constructed fragment is never added, so this branch always runs;
			// commitAllowingStateLoss lets the switch go through even after state has been saved,
			// at the price of losing it on restore.
			if (!fragments[0].isAdded()) {
				fragmentTransaction
						.add(R.id.fragment_workbench, fragments[0])
						.commitAllowingStateLoss();
			}
		} else {
			// Hiding keeps a fragment and its view alive, so showing it again restores the tab as
			// it was left.
			fragmentTransaction.show(fragments[0]).commitAllowingStateLoss();
		}
		// notifyCurrentFragment runs at once, while the committed transaction is only scheduled,
		// so children get the new index before they become visible.
		currentIndex = 0;
		notifyCurrentFragment();

	}

	/**
	 * 病患（问题）按钮
	 */
	private void workdesk_questionClick() {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		// This follows the list tab's steps, using slot 1 and AppConfig.patientFragment.
		for (int i = 0; i < fragments.length; i++) {
			if (i != 1) {
				Fragment fragment = fragments[i];
				if (fragment != null) {
					fragmentTransaction.hide(fragment);
				}
			}
		}

		if (fragments[1] == null) {

			if (AppConfig.patientFragment != null) {

				fragmentTransaction.remove(AppConfig.patientFragment);
			}
			fragments[1] = new WorkDeskQuestionFragment();
			AppConfig.patientFragment = fragments[1];
			if (!fragments[1].isAdded()) {
				fragmentTransaction
						.add(R.id.fragment_workbench, fragments[1])
						.commitAllowingStateLoss();
			}
		} else {
			fragmentTransaction.show(fragments[1]).commitAllowingStateLoss();

		}
		currentIndex = 1;
		notifyCurrentFragment();
	}

	/**
	 * 待处理按钮
	 */
	private void workdesk_tohandleClick() {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		// This follows the list tab's steps, using slot 2 and AppConfig.consultFragment.
		for (int i = 0; i < fragments.length; i++) {
			if (i != 2) {
				Fragment fragment = fragments[i];
				if (fragment != null) {
					fragmentTransaction.hide(fragment);
				}
			}
		}
		if (fragments[2] == null) {
			if (AppConfig.consultFragment != null) {
				fragmentTransaction.remove(AppConfig.consultFragment);
			}
			fragments[2] = new WorkDeskMyHandleFragment();
			AppConfig.consultFragment = fragments[2];
			if (!fragments[2].isAdded()) {
				fragmentTransaction
						.add(R.id.fragment_workbench, fragments[2])
						.commitAllowingStateLoss();
			}
		} else {
			fragmentTransaction.show(fragments[2]).commitAllowingStateLoss();
		}
		currentIndex = 2;
		notifyCurrentFragment();
	}

	public final void setListBadgeVisible(boolean visible) {
		if (visible) {
			listBadge.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden badge takes no layout space.
			listBadge.setVisibility(View.GONE);
		}
	}

	public final void updateOnlineStatusIcon() {
		// When AppConfig.isOnline is true the online icon is shown.
		if (AppConfig.isOnline) {
			// AppConfig.isOnline is read fresh on each call, so callers such as
			// WorkDeskListFragment.refreshOnlineStatus get the current state.
			onlineStatusIcon
					.setImageResource(R.drawable.actionbar_online_icon);
		} else {
			onlineStatusIcon
					.setImageResource(R.drawable.actionbar_offline_icon);
		}
	}

	/** 侧边菜单切换在线状态后调用 */
	@Override
	public void refreshData() {
		// Only the icon is redrawn; no child tab is reloaded here.
		updateOnlineStatusIcon();
	}

	public final void setQuestionBadgeVisible(boolean visible) {
		if (visible) {
			questionBadge.setVisibility(View.VISIBLE);
		} else {
			questionBadge.setVisibility(View.GONE);
		}
	}

	protected final void sendMsgNumberBroadcast() {
		broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		// This is a local broadcast within the app process, using the same action as the list
		// fragment's broadcasts; "0" tags this sender, which always reports a count of 1.
		broadcastIntent = new Intent("test_msgNumber");
		broadcastIntent.putExtra("msgFromType", "0");
		broadcastIntent.putExtra("msgNumber", 1);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageView_avatar:
			((MainActivity) getActivity()).toggleSlidingMenu();
			break;
		case R.id.radio_workdesk_list:
			workdesk_listClick();
			break;
		case R.id.radio_workdesk_question:
			workdesk_questionClick();
			break;
		case R.id.radio_workdesk_tohandle:
			workdesk_tohandleClick();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_workdesk, container,
				false);

		radioGroup = (RadioGroup) rootView
				.findViewById(R.id.radioGroup);
		listRadioButton = (RadioButton) rootView
				.findViewById(R.id.radio_workdesk_list);
		avatarImage = (CircleImageView) rootView
				.findViewById(R.id.imageView_avatar);
		questionRadioButton = (RadioButton) rootView
				.findViewById(R.id.radio_workdesk_question);
		handleRadioButton = (RadioButton) rootView
				.findViewById(R.id.radio_workdesk_tohandle);

		listBadge = (ImageView) rootView
				.findViewById(R.id.badge_workdesk_list);
		questionBadge = (ImageView) rootView
				.findViewById(R.id.badge_workdesk_question);
		onlineStatusIcon = (ImageView) rootView
				.findViewById(R.id.actionbar_online_status_icon);

		// Listeners sit on each button rather than on the group, so tapping the already-checked
		// tab still runs its switch method.
		listRadioButton.setOnClickListener(this);
		questionRadioButton.setOnClickListener(this);
		handleRadioButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);

		// The list button is checked first and cases 1 and 2 override it; for example, a
		// currentIndex of 2 checks to-handle and shows slot 2, which is reused if it already
		// exists.
		radioGroup.check(R.id.radio_workdesk_list);

		currentIndex = currentIndex;
		switch (currentIndex) {
		case 0:
			workdesk_listClick();
			break;
		case 1:
			radioGroup.check(R.id.radio_workdesk_question);
			workdesk_questionClick();
			break;
		case 2:
			radioGroup.check(R.id.radio_workdesk_tohandle);
			workdesk_tohandleClick();
			break;
		default:
			break;
		}

		// The avatar is only loaded when a user id exists; otherwise avatarImage keeps whatever
		// the layout gives it.
		if (AppConfig.currentUserInfo.getUserId() != null) {
			app.imageLoader.displayImage(
					AppConfig.currentUserInfo.getPhotoUrl(), avatarImage,
					app.primaryImageOptions);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		Log.e("执行WorkDeskFragment OnResume()", "执行WorkDeskFragment OnResume()");
		super.onResume();
		// Without a user id, resuming neither starts the task nor redraws the icon.
		if (AppConfig.currentUserInfo.getUserId() != null) {
			new UncheckedQuestionTask(this)
					.execute(AppConfig.currentUserInfo.getUserId());
			updateOnlineStatusIcon();
		}
	}

}
