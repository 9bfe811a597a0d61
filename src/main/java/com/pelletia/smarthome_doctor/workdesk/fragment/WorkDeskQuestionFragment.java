/*
 * Shows a paged list of consultations loaded by page number alone, with pull-to-refresh and
 * load-more but no push handling. loadData cancels any running QuestionPhotoLoadTask and starts a
 * QuestionListLoadTask. showErrorDialog and saveConsultPhoto are public entry points that act on
 * consultList and the empty page. Pull gestures post RefreshRunnable2 or LoadMoreRunnable2 after a
 * delay, and onResume and oncurrentfragment restart from page 1 when tab 1 is shown.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import Decoder.BASE64Decoder;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_QuestionDetail_Activity;
import com.pelletia.smarthome_doctor.workdesk.adapter.AllConsultAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.AllconsultBo;
import com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDeskQuestionFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener,WorkDeskFragment$OnCurrentFragmentLinster{
	
	View rootView;
	XListView listView;
	AllConsultAdapter adapter;
	QuestionPhotoLoadTask listener;
	LinearLayout emptyLayout;
	/**
	 * Stays "first" until a resume on this tab sets "fresh"; only after that does
	 * oncurrentfragment reload on a tab switch.
	 */
	String refreshMode = "first";
	String lastError;
	int startIndex=0;
	/**
	 * Reset to 1 with startIndex 0 whenever the list restarts from the top; this is the only value
	 * sent with a load.
	 */
	int pageNumber=1;
	Dialog dialog;
	List<AllconsultBo> consultList = new ArrayList<AllconsultBo>();
	
	//刷新使用
    private Handler handler ;
    /**当前显示的页面编号 **/
    private int currentFragmentId=1;
	
	/**
	 * Mode 1 acts only on the loading_fail string. With rows present it calls itself with mode 2
	 * to show the network_instruction text; with none it just makes the empty page visible,
	 * leaving its text as the layout sets it. Other modes show a dialog whose chained builder
	 * calls end with a DismissClickListener holding this fragment and the builder.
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
				.a(new DismissClickListener(this,dialogBuilder)).show();
			}
		}
	}
	
	
	 /**
	  * Decodes the Base64 "photo" field of the JSON in result into photofilename inside the image
	  * cache dir, writing only if that file does not exist yet, and stores the file URI on row i.
	  * With no cache dir nothing changes. JSON and I/O errors are printed and leave the row as it
	  * was; i must index an existing row.
	  */
	 public final void saveConsultPhoto(String result,int i,String photofilename) {
			try {
				//创建JSON对象
				JSONObject jsonObject = new JSONObject(result); 
				String photostring = jsonObject.get("photo").toString();
				
				if(!"".equals(result))
				{
					BASE64Decoder decoder=new BASE64Decoder();    
				    byte[] b=decoder.decodeBuffer(photostring);    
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
					
			} catch (JSONException e) 
					  
			{
				e.printStackTrace();	
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	
	// 此事件写在那个继承了baseFragment的fragment中
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position p opens row p-1, so position 0 does nothing; entry_mode "00" marks this
			// list, where the handle tab sends "01".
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
			intent.putExtra("entry_mode", "00");
			
			intent.putExtra("ShpUserId", shpUserId);
			intent.putExtra("ShpUserName", shpUserName);
			intent.putExtra("ShpUserPhone", shpUserPhone);
			intent.putExtra("ShpUserphoto", shpUserphoto);
			intent.putExtra("ShpUserAge", shpUserAge);
			intent.putExtra("ShpUserGender", shpUserGender);
			startActivity(intent);
			}
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The Handler made here is what the pull callbacks post to, so they need the view to
		// exist.
		rootView = inflater.inflate(R.layout.workdesk_question_fragment, container, false);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyPage);
		listView =  (XListView) rootView.findViewById(R.id.list_allmsg);
		
		emptyLayout.setOnClickListener(this);
		emptyLayout.setVisibility(View.GONE);
		handler = new Handler();
		listView.setOnItemClickListener(this);
		
		// 9 is passed to XListView as is; the handle tab passes 10.
		listView.setXListViewListener(this,9);
		listView.setPullLoadEnable(true);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the empty page retries the current page.
		case R.id.emptyPage:{
			loadData();
			break;
		}
		}
	}
   
    @Override
    public void onResume() {
    	
		Log.e("执行QuestionFragment OnResume()",currentFragmentId+"");
		
		// Unlike the handle tab, this clears the rows and notifies the adapter before reloading,
		// so old rows disappear at once. The adapter can still be null on the first resume, so it
		// is checked first.
		if(currentFragmentId==1){//当在这页上的时候
				refreshMode = "fresh";
    	    	startIndex = 0;
    			pageNumber = 1;
    	    	consultList.clear();
    	    	if (adapter != null) {
    	    		adapter.notifyDataSetChanged();
    	    	}
				loadData();
				Log.e("执行QuestionFragment OnResume()","执行QuestionFragment OnResume()");
		}
        
        super.onResume();
    }
	
	@Override
	public final void loadData() {
		// Only the page number is sent; no user id is checked or passed.
		// A photo pass still running would write into rows that this load may replace.
		if (listener != null) {
			listener.cancel(false);
		}
		// After a reset the task receives {"1"}.
		new QuestionListLoadTask(this).execute(new String[]{String.valueOf(pageNumber)});		
	}

	@Override
	public void oncurrentfragment(int fragmentId) {
		
		// Reloads page 1 only when switching into tab 1 from another tab after the first resume.
		// The id is stored either way, and onResume uses it to decide whether to load.
		if(this.currentFragmentId!=fragmentId&& fragmentId==1){//当切换到这页上的时候
			if(!refreshMode.equals("first")){
				refreshMode = "fresh";
    	    	startIndex = 0;
    			pageNumber = 1;
				loadData();
			}
		}
		
		currentFragmentId = fragmentId;
		Log.e("Question",fragmentId+"");
	}

	@Override
	public void onLoadMore() {
		// Defers LoadMoreRunnable2 by 2000 ms on the handler created in onCreateView.
		handler.postDelayed(new LoadMoreRunnable2(this), 2000);
	}

	@Override
	public void onRefresh() {
		Log.e("++++++++++++++","触摸事件");
		// Defers RefreshRunnable2 by 2000 ms instead of reloading at once.
		handler.postDelayed(new RefreshRunnable2(this), 2000);
	}	

}
