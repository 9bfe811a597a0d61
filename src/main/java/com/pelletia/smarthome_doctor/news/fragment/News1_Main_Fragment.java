/*
 * Main news list screen: an XListView whose header holds a ChildViewPager banner, with the news
 * items below it. onCreateView wires the views and then either calls onNetworkAvailable, which
 * starts NewsFetchTask with the current keyword, or shows the retry layout when there is no
 * network; a retry tap repeats that check. NewsFetchTask, BannerHandler, BannerAutoScrollTask,
 * ReloadTask and StopRefreshTask are each given this fragment as their only argument. A scheduler
 * created in onStart and shut down in onStop drives the banner auto-scroll. Taps on a banner or a
 * list row open News_Detail_Message_Activity with the matching article.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.activity.News_Detail_Message_Activity;
import com.pelletia.smarthome_doctor.news.message.NewsMessage;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.ChildViewPager;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.NetworkUtil;
import com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView;
import com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 资讯界面
 * 
 */
@SuppressLint("InlinedApi")
public class News1_Main_Fragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        IXListViewListener
{
	View rootView;
	XListView listView;
	NewsListAdapter adapter;
	List<NewsMessage> newsList, cachedList;
	ScheduledExecutorService scheduler;
	SoapSerializationEnvelope envelope;
	final private String pageName = "Information_Main_Fragment";
	private LinearLayout networkLayout;
	TextView headerTitle;
	/**
	 * Set through setKeyword and passed to NewsFetchTask by onNetworkAvailable; the refresh button
	 * starts the task with no argument instead.
	 */
	private String keyword;
	String tag;
	View headerView;
	private Handler handler;

	private ImageView bannerImage1, bannerImage2, bannerImage3, bannerImage4;
	ChildViewPager viewPager;// 定义一个ViewPager对象
	LinearLayout bannerContainer;
	List<View> views;// 定义一个ArrayList，其中存放的是View类型的元素
	List<ImageView> dotViews;// 定义一个ArrayList，其中存放ImageView类型的元素
	// 定义四个ImageView数组，对应着上方的四个图片
	private ImageView[] bannerImages;
	/**
	 * The banner pager's position, which runs past the banner count; the shown banner is its
	 * position modulo that count, and the pager keeps that banner's message.
	 */
	int currentIndex = 0;// 定义一个变量，用于存放当前广告条的索引值
	boolean loaded = false;
	boolean refreshing = false;
	Dialog progressDialog;
	private ImageView networkIcon;
	@SuppressLint("HandlerLeak")
	Handler newsHandler = new BannerHandler(this);
	String responseText;

	// 获取屏幕宽度（像素）
	int getScreenWidth()
	{
		// Reads the default display metrics on each call, so the width follows rotation.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	void stopRefresh()
	{
		listView.stopRefresh();
	}

	/**
	 * Shows the banner header and fetches the news, at creation and after a retry.
	 */
	void onNetworkAvailable()
	{
		headerView.setVisibility(View.VISIBLE);
		new NewsFetchTask(this).execute(keyword);
	}

	public final void setKeyword(String k)
	{
		keyword = k;
	}

	public final void setupAdapter()
	{
		// The adapter gets the newsList reference held at call time.
		adapter = new NewsListAdapter(this, newsList, this.getActivity());
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.news_main_network_retry:
			// Without a network the tap does nothing and the retry layout stays visible.
			if (NetworkUtil.isNetworkAvailable(getActivity()))
			{
				listView.setVisibility(View.VISIBLE);
				networkLayout.setVisibility(View.GONE);
				onNetworkAvailable();
			}
			break;
		case R.id.my_refresh_button:

			new Myprogress(getActivity());
			progressDialog = Myprogress
			        .createDialog(getString(R.string.Progress));
			progressDialog.show();
			// Shutting the scheduler down stops the banner auto-scroll; it starts again only when
			// onStart builds a new scheduler.
			scheduler.shutdown();
			new NewsFetchTask(this).execute();
			break;
		case R.id.news_main_banner_news:

			Intent intent = new Intent(getActivity(),
			        News_Detail_Message_Activity.class);
			// The pager's messageInfo belongs to the banner now shown, so the tap opens that
			// banner's article.
			String bannerId = viewPager.messageInfo.getId();
			String bannerTitle = viewPager.messageInfo.getTitle();
			intent.putExtra("id", bannerId);
			intent.putExtra("objtitle", bannerTitle);
			intent.putExtra("type", viewPager.messageInfo.getType());
			startActivity(intent);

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
		rootView = inflater.inflate(R.layout.news_main_fragment, container,
		        false);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			// permitAll turns off every StrictMode thread check for the UI thread on API levels
			// above Gingerbread.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			        .permitAll().build());
		}

		headerView = getActivity().getLayoutInflater()
		        .inflate(R.layout.news_main_banner, null);
		listView = (XListView) rootView.findViewById(R.id.news_main_list);
		networkLayout = (LinearLayout) rootView
		        .findViewById(R.id.news_main_network_retry);
		// The header is added here, before setupAdapter attaches the adapter to the list.
		listView.addHeaderView(headerView);

		bannerContainer = (LinearLayout) headerView
		        .findViewById(R.id.news_main_banner_container);

		listView.setPullLoadEnable(false);

		listView.setXListViewListener(this, 7);
		// 增加item事件监听
		listView.setOnItemClickListener(this);

		handler = new Handler();
		bannerImages = new ImageView[4];
		headerTitle = (TextView) headerView
		        .findViewById(R.id.news_main_banner_title);

		networkIcon = (ImageView) rootView.findViewById(R.id.network_status);

		// 实例化ImageView对象
		bannerImage1 = (ImageView) headerView
		        .findViewById(R.id.news_main_banner_image1);
		bannerImage2 = (ImageView) headerView
		        .findViewById(R.id.news_main_banner_image2);
		bannerImage3 = (ImageView) headerView
		        .findViewById(R.id.news_main_banner_image3);
		bannerImage4 = (ImageView) headerView
		        .findViewById(R.id.news_main_banner_image4);
		// 将要分页显示的View装入数组中
		bannerImages = new ImageView[] { bannerImage1, bannerImage2,
		        bannerImage3, bannerImage4 };
		viewPager = (ChildViewPager) headerView
		        .findViewById(R.id.news_main_banner_news);

		dotViews = new ArrayList<ImageView>();
		networkLayout.setOnClickListener(this);
		viewPager.setOnClickListener(this);

		if (NetworkUtil.isNetworkAvailable(getActivity()))
			onNetworkAvailable();
		else
		{
			headerView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			networkLayout.setVisibility(View.VISIBLE);
		}

		ChildViewPager.setContext(getActivity());

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id)
	{
		// 前两项为列表头部，不对应新闻
		if (position > 1)
		{
			// Position 2 maps to newsList index 0 and position 5 to index 3. The whole NewsMessage
			// also goes along as the "QueryMessageInfoListBO" extra.
			Log.i("ddddddddd", position - 2 + "");
			String moreNewsId = newsList.get(position - 2).getId();
			String moreNewsTitle = newsList.get(position - 2).getTitle();
			Intent intent = new Intent(getActivity(),
			        News_Detail_Message_Activity.class);
			intent.putExtra("id", moreNewsId);
			intent.putExtra("objtitle", moreNewsTitle);
			intent.putExtra("type", newsList.get(position - 2).getType());
			intent.putExtra("QueryMessageInfoListBO", newsList.get(position - 2));
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore()
	{
		// 加载数据，线程停2秒
		handler.postDelayed(new StopRefreshTask(this), 2000);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(pageName);

	}

	@Override
	public void onRefresh()
	{
		// With a network, ReloadTask is posted 2000 ms later. Without one, the refresh header
		// stops at once through stopRefresh1, and the toast shows only while the activity is not
		// finishing.
		if (NetworkUtil.isNetworkAvailable(getActivity()))
			handler.postDelayed(new ReloadTask(this), 2000);
		else
		{
			listView.stopRefresh1();
			if (!getActivity().isFinishing())
			{
				Toast.makeText(getActivity(), "更新失败,当前网络不可用",
				        Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

	// 此方法会在Activity开始的时候被调用。
	@Override
	public void onStart()
	{
		// 当Activity显示出来后，每四秒钟切换一次图片显示
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// 1是初始延时，4是两次操作的间隔
		scheduler.scheduleAtFixedRate(new BannerAutoScrollTask(this),
		        1, 4, TimeUnit.SECONDS);
		super.onStart();
	}

	// 当Activity不可见的时候停止切换
	@Override
	public void onStop()
	{
		// 关闭定时切换图片；
		scheduler.shutdown();
		super.onStop();
	}
}
