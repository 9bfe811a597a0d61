/*
 * Top-level news screen. onCreateView sets the title bar, shows the current user's avatar or a
 * default picture, and refreshes the user info. It then either runs CategoryLoadTask or, when no
 * network is available, shows the retry layout. Tapping the avatar toggles the main activity's
 * sliding menu, and tapping retry re-checks the network and loads again. onResume recolours the
 * title badge from AppConfig.isOnline.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.slidingmenu.SlidingMenu;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.CircleImageView;
import com.pelletia.smarthome_doctor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 资讯模块主界面
 * 
 */
public class News_Main extends BaseFragment implements View.OnClickListener
{

	Map<String, String> params = new HashMap<String, String>();
	View rootView;
	SoapSerializationEnvelope envelope;
	LinearLayout contentLayout, networkLayout;
	String avatarUrl, ownerId;
	Fragment[] pages;
	private TextView nameView;
	private CircleImageView avatarView;
	DisplayMetrics metrics;
	private SlidingMenu slidingMenu;
	private LinearLayout retryLayout;
	String[] menuTitles, menuIcons;
	List<String> titleList = new ArrayList<String>();
	List<View> viewList = new ArrayList<View>();
	int currentTab = 0;
	private ImageView statusIcon;

	// 界面未关闭时弹出提示
	void showToast(String text)
	{
		// The check means no toast is raised for a screen that is already closing.
		if (!getActivity().isFinishing())
		{
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	// 获取屏幕宽度（像素）
	int getScreenWidth()
	{
		// Same width lookup as in News1_Main_Fragment: the default display metrics are read fresh
		// on each call.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public final void updateTheme()
	{
		// The badge is blue when AppConfig.isOnline is true and yellow otherwise; onResume calls
		// this so a change made while the screen was away shows on return.
		if (AppConfig.isOnline)
		{
			statusIcon.setImageResource(R.drawable.theme_badge_bule);
		}
		else
		{
			statusIcon.setImageResource(R.drawable.theme_badge_yellow);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_avatar:
			((MainActivity) getActivity()).toggleSlidingMenu();
			break;
		case R.id.title_bar_button_back:
			slidingMenu.toggle();
			break;
		case R.id.news_main_network_retry:
			// Without a network the tap does nothing and the retry layout stays visible; with one,
			// the layout hides before CategoryLoadTask starts.
			if (NetworkUtil.isNetworkAvailable(getActivity()))
			{
				retryLayout.setVisibility(View.GONE);
				new CategoryLoadTask(this).execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.news_main_layout, container,
		        false);
		metrics = getResources().getDisplayMetrics();

		networkLayout = (LinearLayout) rootView
		        .findViewById(R.id.news_main_network);
		contentLayout = (LinearLayout) rootView
		        .findViewById(R.id.news_main_content);
		statusIcon = (ImageView) rootView.findViewById(R.id.title_bar_icon);

		nameView = (TextView) rootView.findViewById(R.id.title_bar_title);
		nameView.setText(R.string.common_module);

		avatarView = (CircleImageView) rootView
		        .findViewById(R.id.left_avatar);
		avatarView.setOnClickListener(this);
		// The remote avatar loads only when isLoggedIn is true. Otherwise the default drawable is
		// set.
		if (!AppConfig.isLoggedIn)
			avatarView
			        .setBackgroundResource(R.drawable.user_icon_default_main);
		else
			app.imageLoader.displayImage(AppConfig.currentUserInfo.getPhotoUrl(),
			        avatarView, app.primaryImageOptions);

		// Runs whether or not the user is logged in, after the avatar branch has already read the
		// photo URL from currentUserInfo.
		AppConfig.currentUserInfo.refresh();

		retryLayout = (LinearLayout) rootView
		        .findViewById(R.id.news_main_network_retry);
		retryLayout.setOnClickListener(this);
		if (!NetworkUtil.isNetworkAvailable(getActivity()))
			retryLayout.setVisibility(View.VISIBLE);
		else
			new CategoryLoadTask(this).execute();

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateTheme();
	}

}
