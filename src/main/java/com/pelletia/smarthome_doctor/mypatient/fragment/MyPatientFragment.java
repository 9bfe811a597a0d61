/*
 * Hosts the doctor's patient pages as two tabs, a patient list and all patients, swapped inside
 * mypatient_fragment_container, plus an avatar that opens the main sliding menu. onCreateView
 * binds the tab radio buttons, shows the signed-in user's photo or a default, and opens the tab
 * stored in currentTab. Each tab click goes through mypatient_listClick or mypatient_allClick,
 * which hide the other tab's fragment and add a newly built one for the chosen tab. onResume
 * refreshes the toggle icon from AppConfig.isOnline.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.CircleImageView;

/**
 * 我的病人
 */
public class MyPatientFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    // 用户头像 + 侧滑菜单按钮
    private CircleImageView avatarView;

    private ImageView toggleIcon;

    RadioButton listTab;
    RadioButton allTab;
    RadioGroup tabGroup;

    private MyApplication application;
    // 当前tab Index
    private int currentTab = 0;// 当前Tab页面索引
    /**
     * Slot 0 holds the list tab and slot 1 the all-patients tab; a slot stays null until its tab
     * is first opened.
     */
    private Fragment[] fragments = new Fragment[2];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mypatient_layout, container, false);
        application = (MyApplication) getActivity().getApplicationContext();
        toggleIcon = (ImageView) rootView.findViewById(R.id.mypatient_toggle_icon);
        avatarView = (CircleImageView) rootView.findViewById(R.id.mypatient_toggle_avatar);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.mypatient_tab_group);
        listTab = (RadioButton) rootView.findViewById(R.id.mypatient_list_tab);
        allTab = (RadioButton) rootView.findViewById(R.id.mypatient_all_tab);
        listTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // The list tab is checked first. The switch below checks the other button when currentTab
        // is 1, which happens when this view is rebuilt after that tab was last shown on the same
        // instance.
        tabGroup.check(R.id.mypatient_list_tab);

        // A null or empty photo URL shows default_photo; otherwise the image loader fetches the
        // URL into the avatar.
        if(AppConfig.currentUserInfo.getPhotoUrl() == null || "".equals(AppConfig.currentUserInfo.getPhotoUrl())) {
            avatarView.setImageResource(R.drawable.default_photo);
        }else {
            application.imageLoader.displayImage(AppConfig.currentUserInfo.getPhotoUrl(), avatarView, application.primaryImageOptions);
        }

        switch (currentTab) {
            case 0:
                mypatient_listClick();
                break;
            case 1:
                tabGroup.check(R.id.mypatient_all_tab);
                mypatient_allClick();

            default:
                break;
        }

        return rootView;
    }

    /**
     * 全部病人页签点击响应
     */
    private void mypatient_allClick() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Only the list tab's fragment is hidden here; the all-patients fragment is replaced
        // within the same transaction.
        for (int i = 0; i < fragments.length; i++) {
            if (i != 1 && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        // Any existing all-patients fragment is removed and a fresh one is added, so every tap on
        // this tab rebuilds its content from scratch.
        if (fragments[1] != null) {
            ft.remove(fragments[1]);
            fragments[1] = null;
        }
        if (fragments[1] == null) {
            fragments[1] = new MypatientAllFragment();
            if (!fragments[1].isAdded()) {
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state, where commit() would throw IllegalStateException.
                ft.add(R.id.mypatient_fragment_container, fragments[1]).commitAllowingStateLoss();
            }
        } else {
            ft.show(fragments[1]).commitAllowingStateLoss();
        }
        // Recorded so that a rebuilt view reopens this tab.
        currentTab = 1;

    }

    /**
     * 病人列表页签点击响应
     */
    private void mypatient_listClick() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != 0 && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        // The same swap as in mypatient_allClick, with the slots reversed: the list fragment is
        // rebuilt on every tap, including its first show from onCreateView.
        if (fragments[0] != null) {
            ft.remove(fragments[0]);
            fragments[0] = null;
        }
        if (fragments[0] == null) {
            fragments[0] = new MypatientListFragment();
            if (!fragments[0].isAdded()) {
                ft.add(R.id.mypatient_fragment_container, fragments[0]).commitAllowingStateLoss();
            }
        } else {
            ft.show(fragments[0]).commitAllowingStateLoss();
        }
        currentTab = 0;

    }

    /**
     * 刷新工具栏显示
     */
    public final void refreshToggleIcon() {
        // Called from onResume, so a change to AppConfig.isOnline shows when the page comes
        // back.
        if (AppConfig.isOnline) {
            // When online, the toggle shows the message tab selector; when offline, it shows the
            // patient tab selector.
            toggleIcon.setImageResource(R.drawable.message_all_tab_w_selector);
        } else {
            toggleIcon.setImageResource(R.drawable.mypatient_all_tab_w_selector);
        }

    }

    @Override
    public void onClick(View v) {
        // The avatar click casts the host to MainActivity, so this fragment must live in
        // MainActivity. Each tab click rebuilds that tab's fragment.
        switch (v.getId()) {
            // 侧滑菜单按钮
            case R.id.mypatient_toggle_avatar:
                ((MainActivity) getActivity()).toggleSlidingMenu();
                break;
            // 跳转Fragment
            case R.id.mypatient_list_tab:
                mypatient_listClick();
                break;
            // 跳转Fragment
            case R.id.mypatient_all_tab:
                mypatient_allClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshToggleIcon();


    }
}
