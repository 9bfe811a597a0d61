/*
 * Shows the doctor's work items in an XListView with pull-to-refresh and load-more, opens a
 * reminder or detail screen when an item is tapped, and reloads when a push message arrives. Full
 * reloads go through loadListFromServer, which cancels the photo loader, clears items and starts
 * UndealListTask with the user id; load-more sends the accumulated requestParams through fetchList
 * and DealListTask. The callbacks share pageIndex, loadMode and refreshing. WorkDeskFragment
 * pushes the visible tab into currentFragmentIndex through oncurrentfragment, and onResume reloads
 * only while that index is 0 and no earlier reload is still marked as running. The fragment adds
 * itself to PushMessageReceiverNEW.workDeskListeners in onCreateView and removes itself in
 * onDestroy.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import Decoder.BASE64Decoder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.baidupush.PushMessageReceiverNEW;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.NetworkUtil;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_DetailActivity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_kindlyReminderActivity;
import com.pelletia.smarthome_doctor.workdesk.adapter.WorkDeskListAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.WorkDesk_ListInfo_Po;
import com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView;
import com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView.IXListViewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 工作台首页Fragment-粗项列表
 * 
 */
public class WorkDeskListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PushMessageReceiverNEW.onWorkDeskMessageListener,
		WorkDeskFragment$OnCurrentFragmentLinster, IXListViewListener {

	/**
	 * Shown when there is no network or a network error is reported; tapping it retries.
	 */
	LinearLayout hintLayout;
	Dialog dialog;
	XListView listView;
	WorkDeskListAdapter adapter;
	/**
	 * Row n of the list view maps to items[n - 1], because position 0 is not a data row.
	 */
	List<WorkDesk_ListInfo_Po> items = new ArrayList<WorkDesk_ListInfo_Po>();

	Intent broadcastIntent;
	LocalBroadcastManager broadcastManager;

	/**
	 * 下拉刷新参数
	 */
	// 当前页码
	int pageIndex = 0;
	// 请求参数
	org.json.JSONObject requestParams = new org.json.JSONObject();
	// 页数
	int pageCount = 0;
	// 加载模式
	String loadMode = "FRIST";
	// 是否正在刷新
	boolean refreshing = false;

	View rootView;

	String lastMessage;

	/**
	 * 标题
	 */
	TextView titleText;

	/**
	 * 图片加载线程
	 */
	PhotoDownloadTask loader;

	/**
	 * Starts at 0, so the first onResume reloads even if the parent has not reported a tab yet.
	 */
	private int currentFragmentIndex = 0;

	/**
	 * Created in onCreateView, so onLoadMore and onRefresh need the view to exist before they can
	 * post their delayed runnables.
	 */
	private Handler handler;

	/**
	 * 请求头像图片
	 */
	void requestPhoto(String filename, String json) {
		new PhotoRequestTask(this, (byte) 0).execute(new String[] { filename, json });
	}

	/**
	 * 设置列表请求参数
	 */
	void putRequestParams(String doctorId, String hasFilterCount,
			String hasWarmMssage, String pageFirst) {
		try {
			// Keys are overwritten on every call, so the last values win; with Android's
			// JSONObject, a null value removes that key instead of storing it.
			requestParams.put("doctorId", doctorId);
			requestParams.put("hasFilterCount", hasFilterCount);
			requestParams.put("hasWarmMssage", hasWarmMssage);
			requestParams.put("pageFirst", pageFirst);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 请求网络，查询列表
	 */
	final void fetchList() {
		// The parameters are serialized when the task starts, so later putRequestParams calls do
		// not change a request already under way.
		new DealListTask(WorkDeskListFragment.this)
				.execute(new String[] { requestParams.toString() });
		Log.e("请求参数", requestParams.toString());
	}

	/**
	 * 从服务器加载数据
	 */
	private void loadListFromServer() {
		// A photo pass still running would write into the rows cleared here.
		if (loader != null) {
			loader.cancel(false);
		}
		// The list is emptied and redrawn before the request goes out, so it shows nothing while
		// loading; adapter may still be null.
		items.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Without a user id the list stays empty and no request is made.
		if (AppConfig.currentUserInfo.getUserId() != null) {
			new UndealListTask(this)
					.execute(AppConfig.currentUserInfo.getUserId());
		}
	}

	void finishRefreshing() {
		// Until this runs, onResume skips its reload, because refreshing stays true.
		refreshing = false;
	}

	/**
	 * 离线状态下首次进入时提示开启在线
	 */
	void showOnlineDialogOnFirstVisit() {
		// The prompt appears only while offline and while the preference is still 0; setting it to
		// 1 right after showing the dialog means it appears at most once while that value is kept.
		if (!AppConfig.isOnline) {
			if (getActivity().getSharedPreferences("firstTimeTohere", Activity.MODE_PRIVATE)
					.getInt("firstTimeTohere", 0) == 0) {
				showDialog("您当前状态为离线，是否开启在线?", 3);
				getActivity().getSharedPreferences("firstTimeTohere", Activity.MODE_PRIVATE)
						.edit().putInt("firstTimeTohere", 1).commit();
			}
		}
	}

	/**
	 * 更新在线状态图标并发送通知
	 */
	void refreshOnlineStatus() {
		((WorkDeskFragment) getActivity().getFragmentManager()
				.findFragmentByTag("workdesk_fragment")).updateOnlineStatusIcon();
		// Same action as the other count broadcasts, tagged "2" and sent with no msgNumber extra.
		broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		broadcastIntent = new Intent("test_msgNumber");
		broadcastIntent.putExtra("msgFromType", "2");
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	void onLoad() {
		// Both the header and the footer animations are stopped, whichever one was running.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	protected final void sendMsgNumberBroadcast(int msgNumber) {
		broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		broadcastIntent = new Intent("test_msgNumber");
		// "1" tags this sender; onNewMessage passes a count of 1.
		broadcastIntent.putExtra("msgFromType", "1");
		broadcastIntent.putExtra("msgNumber", msgNumber);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * 处理对话框
	 */
	public final void showDialog(String str, final int positon) {
		// The builder is created for every mode, even mode 1, which never shows it.
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
				getActivity(), R.style.dialog_untran);
		// positon selects the mode. 1 shows no dialog and reveals the hint only for the network-error
		// message. 2 is a one-button notice. 3 is the go-online prompt with cancel and confirm.
		// Other values do nothing.
		switch (positon) {
		case 1:

			// The string is compared with the network_error resource; any other message in mode 1
			// is dropped.
			if (str.equals(getString(R.string.network_error))) {
				hintLayout.setVisibility(View.VISIBLE);
			}

			break;
		case 2:
			dialogBuilder
					.withTitle("提示")
					.withTitleColor(getResources().getColor(R.color.white_c3))
					.withDefaultDivider()
					.withMessage(str)
					.withMessageColor(getResources().getColor(R.color.white_c3))
					.isCancelableOnTouchOutside(true)
					.withDefaultDuration()
					.withEffect(DialogEffect.Flipv)

					.withButton1Text("确定")
					.setButton1Click(new DialogDismissListener(this, dialogBuilder))
					.show();

			break;
		case 3:// 上线对话框

			dialogBuilder
					.withTitle("在线状态")
					.withTitleColor(getResources().getColor(R.color.white_c3))
					.withDefaultDivider()
					.withMessage(str)
					.withMessageColor(getResources().getColor(R.color.white_c3))
					.isCancelableOnTouchOutside(true)
					.withDefaultDuration()
					.withEffect(DialogEffect.Flipv)

					.withButton1Text("取消")
					.withButton2Text("确认")
					.setButton1Click(new DialogCancelListener(this, dialogBuilder))
					.setButton2Click(new AssignDialogListener(this, dialogBuilder))
					.show();

			break;

		default:
			break;
		}

	}

	/**
	 * Parses result, base64-decodes its "photo" field into MyApplication.imageCacheDir/filename,
	 * and stores the file URI on items[i]; i must be a valid index, since only JSON and IO errors
	 * are caught.
	 */
	public final void saveAvatar(final String result, final int i,
			final String filename) {
		try {
			org.json.JSONObject jsonObject = new org.json.JSONObject(result);
			// A missing "photo" key throws JSONException, which is caught below, and nothing is
			// saved.
			String json = jsonObject.get("photo").toString();
			if (!"".equals(result)) {
				// 解码返回的base64图片数据
				BASE64Decoder decoder = new BASE64Decoder();
				byte[] bytes = decoder.decodeBuffer(json);
				// 将base64文档保存为图片

				File dir = MyApplication.imageCacheDir;
				// With no cache directory the row's filename is left unchanged.
				if (dir == null) {
					return;
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, filename);
				// An existing file is kept as is, so a repeated filename reuses the cached image
				// and only the URI is set.
				if (!file.exists()) {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes, 0, bytes.length);// 写到本地
					fos.close();
				}
				// 保存图片之后 用Uri的形式 加载图片
				String uri = Uri.fromFile(file).toString();
				items.get(i).setFilename(uri);

			}
		}

		catch (JSONException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void refreshData() {
		super.refreshData();
		// Paging is reset but loadMode is left as it was, so callers set the mode before calling.
		pageIndex = 0;

		loadListFromServer();
	}

	/**
	 * 开始刷新列表
	 */
	public final void reloadList() {
		pageIndex = 0;// 恢复为0
		// Unlike refreshData, this also marks the mode "update" before reloading.
		loadMode = "update";
		// 调用list刷新方法
		loadListFromServer();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.showHintLayout:
			// The retry runs only when the network is available; otherwise the hint stays visible.
			if (NetworkUtil
					.isNetworkAvailable(getActivity())) {
				refreshData();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.rootView = inflater.inflate(R.layout.fragment_workdesk_list,
				container, false);

		titleText = (TextView) rootView.findViewById(R.id.text_title);
		titleText.setText("工作台-工作项列表");

		hintLayout = (LinearLayout) rootView
				.findViewById(R.id.showHintLayout);

		listView = (XListView) rootView
				.findViewById(R.id.listView);
		// Enables the footer that triggers onLoadMore.
		listView.setPullLoadEnable(true);
		hintLayout.setOnClickListener(this);
		// Hidden at first; onResume shows it when there is no network.
		hintLayout.setVisibility(View.GONE);

		handler = new Handler();

		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this, 1);

		// This registration makes onNewMessage receive push messages until onDestroy removes it.
		PushMessageReceiverNEW.workDeskListeners.add(this);

		return rootView;

	}

	@Override
	public void onDestroy() {
		PushMessageReceiverNEW.workDeskListeners.remove(WorkDeskListFragment.this);
		super.onDestroy();
	}

	/**
	 * 列表条目点击响应方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent;
		// Position 0 is ignored; for example, tapping position 1 reads items.get(0).
		if (position > 0) {
			String isPlatFormMsg = items.get(position - 1).getIsPlatformMsg();
			// "1" opens the reminder screen and any other value opens the patient detail screen.
			if (isPlatFormMsg.equals("1")) {
				intent = new Intent(getActivity(),
						WorkDesk_kindlyReminderActivity.class);
				// DoctorID is only attached when the user id is not empty.
				if (!AppConfig.currentUserInfo.getUserId().equals("")) {
					intent.putExtra("DoctorID",
							AppConfig.currentUserInfo.getUserId());
				}
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(),
						WorkDesk_DetailActivity.class);
				intent.putExtra("ShpUserId", items.get(position - 1)
						.getShpUserId());
				intent.putExtra("IsEmpowerDoctor", items.get(position - 1)
						.getIsEmpowerDoctor());
				// An empty name is replaced by the masked phone number from
				// PhoneUtil.maskPhoneNumber.
				if (!"".equals(items.get(position - 1).getShpUserName())) {
					intent.putExtra("ShpUserName", items.get(position - 1)
							.getShpUserName());
				} else {
					intent.putExtra("ShpUserName", PhoneUtil
							.maskPhoneNumber(items.get(position - 1)
									.getPhone()));
				}
				intent.putExtra("patient_photo", items.get(position - 1)
						.getFilename());
				intent.putExtra("patient_phone",
						items.get(position - 1).getPhone());
				intent.putExtra("DoctorId", items.get(position - 1)
						.getDoctorId());
				intent.putExtra("DoctorName", items.get(position - 1)
						.getDoctorName());
				startActivity(intent);

			}
		}
	}

	@Override
	public void onLoadMore() {
		// The current requestParams are sent in "MORE" mode, and ListReloadRunnable is posted 2000
		// ms later on the main-thread handler.
		loadMode = "MORE";
		fetchList();
		handler.postDelayed(new ListReloadRunnable(this), 2000L);

	}

	@Override
	public void onNewMessage(String msg, String customMsg) {
		// The message content is not used: any push reloads from page 0 in "update" mode and
		// broadcasts a count of 1.
		reloadList();
		sendMsgNumberBroadcast(1);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {

		// "FRESH" is set before refreshData, which leaves loadMode untouched, and
		// ListRefreshRunnable follows 2000 ms later.
		loadMode = "FRESH";
		refreshData();
		pageIndex = 0;
		handler.postDelayed(new ListRefreshRunnable(this), 2000L);
	}

	@Override
	public void onResume() {
		Log.e("执行WorkDesk OnResume()", "执行WorkDesk OnResume()");
		//到这里后，Fragment从不可见变为可见状态。
		if (currentFragmentIndex == 0 && !refreshing) {
			showOnlineDialogOnFirstVisit();

			// The mode string is used exactly as spelled here.
			loadMode = "FRIST";
			pageIndex = 0;
			//检查网络状况
			if (NetworkUtil
					.isNetworkAvailable(getActivity())) {
				//有网络则显示加载
				refreshData();
				// Set after the reload starts, this blocks further reloads on resume until
				// finishRefreshing clears it.
				refreshing = true;
			} else {
				//无网络则显示无数据。
				items.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				hintLayout.setVisibility(View.VISIBLE);
			}
		}

		// super.onResume runs last, after the reload or the offline state has been set up.
		super.onResume();
	}

	@Override
	public void oncurrentfragment(int currentfragmentpostion) {
		// The index is only stored; the next onResume reads it to decide whether to reload.
		currentFragmentIndex = currentfragmentpostion;
	}

}
