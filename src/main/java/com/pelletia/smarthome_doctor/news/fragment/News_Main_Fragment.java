/*
 * Hosts the news screen: a pull-to-refresh list whose header holds an auto-scrolling banner pager,
 * four category icons and a title. When the network is up, onCreateView builds the views and
 * starts a background load for the current newsType; otherwise it shows the retry layout. A
 * single-thread scheduler is created in onStart and shut down in onStop. Package-private fields
 * such as the lists, adapter, pager and progress dialog are left open to the helper tasks and
 * handlers in this package, which receive this fragment. Pull-to-refresh and load-more run after a
 * two-second delay posted to a main-thread Handler.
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
 * 医讯动态
 */
@SuppressLint("InlinedApi")
public class News_Main_Fragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, IXListViewListener {

	View rootView;// 根view

	private ImageView categoryIcon1, categoryIcon2, categoryIcon3,
			categoryIcon4, topImage;// 跑马灯栏目图标

	private ImageView[] categoryIcons;// 跑马灯栏目图标集合

	TextView headerTitle;// 消息标题

	XListView listView;// 动态列表控件

	ChildViewPager bannerPager;// 跑马灯控件

	Dialog progressDialog;// 进度条

	ScheduledExecutorService scheduler;// 跑马灯延时执行对象

	List<ImageView> bannerImages;

	List<View> bannerViews;// 跑马灯所属View

	List<NewsMessage> newsList;// 新闻列表集合

	/**
	 * Messages shown in the list. onItemClick indexes it by list position minus the two header
	 * rows.
	 */
	List<NewsMessage> newsItems;

	int pageIndex = 0;

	private LinearLayout emptyLayout;// 空白页

	NewsListAdapter2 newsAdapter;// 新闻列表适配器

	private Handler handler;// 页面加载页面调用handler对象

	boolean reloading = false;// 列表加载时的标记值

	private final String pageName = "Information_Main_Fragment";// 页面名字

	String responseText;// 存放网络交互返回的信息

	boolean paused = false;

	String newsType = "";// 查询条件

	@SuppressLint("HandlerLeak")
	Handler uiHandler;// 切换跑马灯时的handler对象

	SoapSerializationEnvelope envelope;// 使用ksoap2接口的请求信息封装对象

	LinearLayout indicatorLayout;// 指示器的布局集合

	View headerView;// 头部信息的view

	private int pageNumber = 0;

	private String keyword = "";

	private List<String> historyList = new ArrayList<String>();

	private boolean loaded = false;

	public News_Main_Fragment() {
		uiHandler = new PageSwitchHandler(this);
	}

	/**
	 * 获取屏幕宽度
	 */
	static int getScreenWidth(News_Main_Fragment fragment) {
		// Reads the full display width in pixels. The fragment must be attached, because
		// getActivity() is dereferenced.
		DisplayMetrics metrics = new DisplayMetrics();
		fragment.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 停止下拉刷新
	 */
	static void stopRefresh(News_Main_Fragment fragment) {
		fragment.listView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		// 数据加载异常时的重试按钮
		case R.id.init_error_retry:
			// A retry reloads only when the network is available; otherwise the tap does nothing
			// and the error layout stays.
			if (NetworkUtil.isNetworkAvailable(this.getActivity())) {
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				loadNews();
			}
			break;

		// 没有数据时的重试按钮
		case R.id.empty_list_view:
			new Myprogress(this.getActivity());
			progressDialog = Myprogress
					.createDialog(getString(R.string.loading));
			// The banner scheduler is stopped before a fresh load starts for the same newsType.
			scheduler.shutdown();
			new NewsLoadTask(this).execute(newsType);
			break;
		}
	}

	/**
	 * 设置当前页面的页码
	 * 
	 * @param pageNumber
	 */
	public final void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * 指定消息的查询条件
	 * 
	 * @param newsType
	 */
	public final void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public final void bindAdapter() {
		// Each call creates a new adapter over the current newsItems rather than notifying an
		// existing one.
		newsAdapter = new NewsListAdapter2(this,
				newsItems, getActivity());
		listView.setAdapter(newsAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.information_main_fragment,
				container, false);

		// Permitting everything in the thread policy keeps StrictMode from rejecting network calls
		// on the main thread; API level 9 and below skip this block.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_item, null);
		listView = (XListView) rootView.findViewById(R.id.content_list_view);
		// The header is added before any adapter is set, which older ListView versions require for
		// addHeaderView.
		listView.addHeaderView(headerView);
		indicatorLayout = (LinearLayout) headerView
				.findViewById(R.id.indicator_layout);
		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.init_error_retry);
		emptyLayout.setOnClickListener(this);

		// Only pull-to-refresh is enabled when the view is first built.
		listView.setPullLoadEnable(false);

		listView.setXListViewListener(this, pageNumber + 12);
		listView.setOnItemClickListener(this);

		handler = new Handler();

		categoryIcons = new ImageView[4];

		headerTitle = (TextView) headerView.findViewById(R.id.headerTitle);

		topImage = (ImageView) rootView.findViewById(R.id.right_image);

		categoryIcon1 = (ImageView) headerView.findViewById(R.id.category_icon1);
		categoryIcon2 = (ImageView) headerView.findViewById(R.id.category_icon2);
		categoryIcon3 = (ImageView) headerView.findViewById(R.id.category_icon3);
		categoryIcon4 = (ImageView) headerView.findViewById(R.id.category_icon4);

		categoryIcons = new ImageView[] { categoryIcon1, categoryIcon2,
				categoryIcon3, categoryIcon4 };

		bannerPager = (ChildViewPager) headerView
				.findViewById(R.id.view_pager_child);
		bannerImages = new ArrayList<ImageView>();

		// Without a network, the header and list are hidden and the retry layout is shown, and
		// tapping it runs the init_error_retry case in onClick.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {

			loadNews();
		} else {
			headerView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}

		ChildViewPager.setContext(getActivity());

		return rootView;
	}

	/**
	 * Shows the banner header and loads this category's news, at creation and after a retry.
	 */
	void loadNews() {
		headerView.setVisibility(View.VISIBLE);
		new NewsLoadTask(this).execute(newsType);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh reloads after two seconds on the main-thread handler. Without a network it
		// ends the refresh at once and shows a toast unless the activity is finishing.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			handler.postDelayed(new ReloadRunnable(News_Main_Fragment.this), 2000);
		} else {
			listView.stopRefresh1();
			if (!getActivity().isFinishing()) {
				Toast.makeText(getActivity(), "更新失败,当前网络不可用",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new RefreshRunnable(News_Main_Fragment.this), 2000);
	}

	/**
	 * 监听ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 前两项为刷新头和跑马灯头部
		if (position > 1) {
			// Subtracting 2 turns a list position into a newsItems index; tapping position 3 opens
			// newsItems[1].
			int posi = position - 2;
			Log.i("pos", posi + "");
			String id = newsItems.get(posi)
					.getId();
			String title = newsItems.get(posi)
					.getTitle();

			Intent intent = new Intent(getActivity(),
					News_Detail_Message_Activity.class);
			intent.putExtra("id", id);
			intent.putExtra("objtitle", title);
			intent.putExtra("type", newsType);
			// The message object itself is passed, so NewsMessage must fit one of Intent's
			// putExtra overloads, such as Serializable or Parcelable.
			intent.putExtra("QueryMessageInfoListBO", newsItems.get(posi));
			startActivity(intent);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to the analytics agent under pageName, paired across
		// onResume and onPause.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onStart() {
		// A new scheduler is created on each start because a shut-down executor accepts no new
		// tasks. The first tick comes after one second.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// 每隔四秒执行
		scheduler.scheduleAtFixedRate(new AutoScrollTask(this), 1, 4,
				TimeUnit.SECONDS);
		super.onStart();

	}

	@Override
	public void onStop() {
		// Shutting down stops further banner ticks while the fragment is stopped, and the next
		// onStart builds a new scheduler.
		scheduler.shutdown();
		super.onStop();
	}

}
