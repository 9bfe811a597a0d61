/*
 * Shows the current user's consultations as a paged list with pull-to-refresh and load-more, and
 * reacts to pushed question messages. loadData cancels any running PhotoLoadTask and starts a
 * ConsultListLoadTask with the user id and pageNumber. saveConsultPhoto and showErrorDialog are
 * public entry points that act on consultList and the empty page. Pull gestures post delayed
 * runnables, and the static setNeedRefresh and resetListState let other package classes flag a
 * refresh or stop the list indicators. While tab 2 is selected and resumed, the fragment stays
 * registered for pushed messages, which mark matching rows red and may post a notification.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import Decoder.BASE64Decoder;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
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
import com.pelletia.smarthome_doctor.baidupush.PushNotifier;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_QuestionDetail_Activity;
import com.pelletia.smarthome_doctor.workdesk.adapter.ConsultAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.AllconsultBo;
import com.pelletia.smarthome_doctor.workdesk.po.QuestionMessage;
import com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDeskMyHandleFragment extends BaseFragment implements AdapterView.OnItemClickListener,PushMessageReceiverNEW.onQuestionMessageListener,WorkDeskFragment$OnCurrentFragmentLinster, XListView.IXListViewListener{
	
	View rootView;
	XListView listView;
	ConsultAdapter adapter;
	/**
	 * Photo task from an earlier load, if set; loadData cancels it before any new load starts.
	 */
	PhotoLoadTask messageListener;
	LinearLayout emptyLayout;
	/**
	 * Starts as "first" and becomes "fresh" on the first resume while this tab is current;
	 * oncurrentfragment reloads only after that change.
	 */
	String refreshMode = "first";
	String lastError;
	/**
	 * Paging position, reset to 0 and 1 whenever the list restarts from the top; pageNumber is
	 * sent with every load.
	 */
	int startIndex=0;
	int pageNumber=1;
	Dialog dialog;
	List<AllconsultBo> consultList = new ArrayList<AllconsultBo>();
	/**
	 * Set through setNeedRefresh and cleared by onResume when this tab is current.
	 */
	boolean needRefresh = false;
	private LocalBroadcastManager broadcastManager;
	private Intent messageIntent;
	
	//刷新使用
    private Handler handler ;
    /**当前显示的页面编号 **/
    private int selectedFragmentId=2;

    //标记需要刷新
    static void setNeedRefresh(WorkDeskMyHandleFragment fragment) {
        fragment.needRefresh = true;
    }

    //结束列表的刷新和加载
    static void resetListState(WorkDeskMyHandleFragment fragment) {
        // Both the refresh and the load-more indicators are stopped, because either gesture may
        // have started the load that just ended.
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

	public final void saveConsultPhoto(String result,int i,String photofilename) {
		
		try {
		
			//创建JSON对象
			JSONObject jsonObject = new JSONObject(result); 
			String photostring = jsonObject.get("photo").toString();
			
			if(!"".equals(result))
			{
				
				BASE64Decoder decoder = new BASE64Decoder();    
			
				byte[] b = decoder.decodeBuffer(photostring);  
				
					//复制到缓存
				
					File cacheDir = MyApplication.imageCacheDir;
					if (cacheDir == null) {
						return;
					}
					
					if (!cacheDir.exists()) {
						
						cacheDir.mkdirs();
						
					}
					
					File f =new File(cacheDir,photofilename);
					Uri result0=Uri.fromFile(f);
					if(!f.exists())
					{
						f.createNewFile();
						FileOutputStream fos=new FileOutputStream(f);
						fos.write(b, 0, b.length);
						fos.close();
					}
					
					String fileUri = result0.toString();
					
					consultList.get(i).setFilename(fileUri);
					
				}
	 		} 
	catch (JSONException e) 
		 	  
	{
	 		e.printStackTrace();	
	 	}
	catch (IOException e) 

	{

	e.printStackTrace();

	}
	}
	
	/**
	 * Mode 1 handles a load failure, and only when message equals the loading_fail string. If rows
	 * are already shown, it calls itself with mode 2 so the network_instruction text appears in a
	 * dialog. If the list is empty, it puts a retry prompt on the empty page instead, and tapping
	 * that page reloads. Any other mode shows message in a dialog; the chained builder calls end
	 * with a DialogDismissListener2 holding this fragment and the same builder.
	 */
	public final void showErrorDialog(String message,int mode){
		final NiftyDialogBuilder dialogBuilder=new NiftyDialogBuilder(getActivity(),R.style.dialog_untran);
		
		switch (mode){
			case 1 :{
				if(message.equals(getString(R.string.loading_fail))){
					if(consultList.size()>0){
						message = getString(R.string.network_instruction);
						showErrorDialog(message, 2);
					}else {
						TextView message_txt= (TextView) emptyLayout.findViewById(R.id.message);
						message_txt.setText("目前网络不佳，请检查您的网络后点击重试");
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			default :{
				NiftyDialogBuilder titledBuilder = dialogBuilder
				.a("提示")
				.a(getResources().getColor(R.color.primarycolor));
				getResources().getColor(R.color.primarycolor);
				titledBuilder
				.a()
				.b(message)
				.b(getResources().getColor(R.color.primarycolor))
				.a(true)
				.b()
				.a(DialogEffect.Flipv)
				.c("确定")
				.a(new DialogDismissListener2(this,dialogBuilder)).show();
			} 
		}
	}
	
	/**
	 * Sends a local "test_msgNumber" broadcast with msgFromType "0" and msgNumber 0; both fields
	 * are rebuilt on every call.
	 */
	protected final void resetMessageCount(){
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		messageIntent = new Intent("test_msgNumber");
		messageIntent.putExtra("msgFromType", "0");
		messageIntent.putExtra("msgNumber", 0);
		broadcastManager.sendBroadcast(messageIntent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The Handler is created here, so onRefresh and onLoadMore work only after the view
		// exists; the empty page starts hidden.
		rootView = inflater.inflate(R.layout.workdesk_handle_fragment, container, false);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyPage);
		listView =  (XListView) rootView.findViewById(R.id.list_msg);
		emptyLayout.setOnClickListener(this);
		emptyLayout.setVisibility(View.GONE);
		handler = new Handler();
		
		listView.setOnItemClickListener(this);
		// The 10 is passed to XListView as is; the question tab passes 9.
		listView.setXListViewListener(this,10);
		listView.setPullLoadEnable(true);
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		// A tap on the empty page retries the load with the current pageNumber.
		switch (v.getId()) {
		case R.id.emptyPage:{
			loadData();
			break;
		}
		}
	}

	@Override
	public void onLoadMore() {
		// Defers LoadMoreRunnable by 2000 ms on the handler created in onCreateView, which runs on
		// the UI thread.
		handler.postDelayed(new LoadMoreRunnable(this), 2000);
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new RefreshRunnable(this), 2000);
	}	
	
    @Override
    public void onResume() {
		Log.e("执行HandleFragment OnResume()","执行HandleFragment OnResume()");
		// This block runs only while this tab is current. It resets paging to page 1, clears
		// needRefresh, reloads and registers for pushed messages; unlike the question tab,
		// consultList is not cleared first. onPause always removes the registration, so a resume
		// while another tab is shown leaves the fragment unregistered.
		if(selectedFragmentId==2){
			refreshMode = "fresh";
	    	startIndex = 0;
			pageNumber = 1;
			needRefresh = false;
			loadData();
			PushMessageReceiverNEW.questionListeners.add(this);
		}
        super.onResume();
    }
    
    @Override
	public void onPause() {
		PushMessageReceiverNEW.questionListeners.remove(this);
		super.onPause();
	}
    
    @Override
    @SuppressWarnings("deprecation")
	public void onNewMessage(QuestionMessage inMessage) {
    	//刷新已认领列表已认领标志
    	Log.e("已认领列表页面，收到新消息：", "messageID"+inMessage.getID()+" ,message"+inMessage.getQuestion());
    	// Every row is checked. Each row whose consultId equals the message id is marked red and
    	// the adapter is refreshed. If the information switch is on, a notification is sent, so
    	// there is one notification per matching row.
    	for(int i=0;i<consultList.size();i++){
    		AllconsultBo ABO= consultList.get(i);
    		if(ABO.getConsultId().equals(inMessage.getID())){//两个ID相等，要将这个ABO加红
    			consultList.get(i).setIsRed("1");
    			adapter.notifyDataSetChanged();
    			//显示通知提醒
    			if(MyApplication.getInstance().getPrefs("switch_button_status").getSwitchInformation()){
    				sendStickNotification(inMessage);
    			}
    		}
    	}
	}
	
	
	/**
	 * Builds an auto-cancelling notification whose ticker is a fixed prefix plus the question
	 * text, and adds default sound and vibration only when their switches are on. Tapping it opens
	 * the question detail with entry_mode "02", the message id as consultId and only the user name
	 * filled. Notification id 1 makes each new notification replace the last, and
	 * FLAG_UPDATE_CURRENT with request code 0 makes the pending intent carry the newest extras.
	 * AppConfig.currentAccount is then set to the message id.
	 */
	@SuppressWarnings("deprecation")
	private void sendStickNotification(QuestionMessage inMessage) {
		MyApplication application = MyApplication.getInstance();
		String tickerText = "全科咨询:"+inMessage.getQuestion();
		Notification notification = new Notification(R.drawable.ic_launcher_small, tickerText,
				System.currentTimeMillis());
		
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if(MyApplication.getInstance().getPrefs("switch_button_status").getSwitchSound()){
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if(MyApplication.getInstance().getPrefs("switch_button_status").getSwitchVibrate()){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.contentView = null;
		Intent intent = new Intent(getActivity(), WorkDesk_QuestionDetail_Activity.class);
		intent.putExtra("consultId", inMessage.getID());
		intent.putExtra("entry_mode", "02");
		
		intent.putExtra("ShpUserId", "");
		intent.putExtra("ShpUserName", inMessage.getName());
		intent.putExtra("ShpUserPhone", "");
		intent.putExtra("ShpUserphoto", "");
		intent.putExtra("ShpUserAge", "");
		intent.putExtra("ShpUserGender", "");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.e("页面handler列表页面", "11111");
		PendingIntent pIntent = PendingIntent.getActivity(getActivity(), 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = PushNotifier.setLatestEventInfo(notification, MyApplication.getInstance(), "妥妥医-医生端", tickerText, pIntent);
		application.getNotificationManager().notify(1, notification);
		
		AppConfig.currentAccount=inMessage.getID();

		
	}
	
	@Override
	public void oncurrentfragment(int fragmentId) {
		
		// Reloads from page 1 only on a switch into tab 2 from another tab, and only after the
		// first resume has moved refreshMode off "first". For example, 1 to 2 reloads and 2 to 2
		// does not. The id is stored in every case, and onResume uses it to decide whether to
		// load.
		if(selectedFragmentId!=fragmentId&&fragmentId==2){//列表每次打开都要刷新
			if(!refreshMode.equals("first")){
				refreshMode = "fresh";
    	    	startIndex = 0;
    			pageNumber = 1;
				loadData();
			}
		}
		selectedFragmentId = fragmentId;//當前是第幾頁
	}
	
	@Override
	public final void loadData() {
		// Without a non-empty user id nothing loads, and the list and empty page stay as they are.
		// A photo pass still running would write into rows that this load may replace.
		if (messageListener != null) {
			messageListener.cancel(false);
		}
		if(AppConfig.currentUserInfo.getUserId() != null && !"".equals(AppConfig.currentUserInfo.getUserId())){
			// Both arguments go as strings, e.g. {userId, "1"} after a reset.
			new ConsultListLoadTask(WorkDeskMyHandleFragment.this).execute(new String[]{AppConfig.currentUserInfo.getUserId(), String.valueOf(pageNumber)});
		}
	}
	
	// 此事件写在那个继承了baseFragment的fragment中
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 is ignored, and position p opens row p-1, e.g. position 3 reads
		// consultList.get(2). entry_mode "01" sets this list apart from the question tab's "00"
		// and the notification's "02". The photo extra is whatever filename the row holds, such as
		// the file URI from saveConsultPhoto.
		if((int)position>0){
		Intent intent = new Intent();
		intent.setClass(getActivity(),WorkDesk_QuestionDetail_Activity.class);
		
		String consultId = consultList.get(position-1).getConsultId();
		String shpUserId = consultList.get(position-1).getShpUserId();
		String shpUserName = consultList.get(position-1).getShpUserName();
		String shpUserPhone = consultList.get(position-1).getUserPhone();
		String shpUserphoto = consultList.get(position-1).getFilename();
		String shpUserAge = consultList.get(position-1).getUserAge();
		String shpUserGender = consultList.get(position-1).getUserGender();
		
		intent.putExtra("consultId",consultId);
		intent.putExtra("entry_mode", "01");
		
		intent.putExtra("ShpUserId", shpUserId);
		intent.putExtra("ShpUserName", shpUserName);
		intent.putExtra("ShpUserPhone", shpUserPhone);
		intent.putExtra("ShpUserphoto", shpUserphoto);
		intent.putExtra("ShpUserAge", shpUserAge);
		intent.putExtra("ShpUserGender", shpUserGender);
		startActivity(intent);
		}
	}

}
