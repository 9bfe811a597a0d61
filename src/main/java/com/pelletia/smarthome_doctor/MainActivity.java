package com.pelletia.smarthome_doctor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.chatlib.helper.BaseChatHelper;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientFragment;
import com.pelletia.smarthome_doctor.news.fragment.News_Main;
import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.phone.tools.LoginRestHelper;
import com.pelletia.smarthome_doctor.slidingmenu.SlidingMenu;
import com.pelletia.smarthome_doctor.slidingmenu.app.SlidingFragmentActivity;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskFragment;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskListFragment;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.zengliangupdatetest.ZengliangActivity;
import com.hisun.phone.core.voice.CCPCall;

/**
 * Main screen. Hosts three tabs in content_Id and a sliding menu, and keeps the message badge in
 * step with chat events and local broadcasts.
 */
public class MainActivity extends SlidingFragmentActivity implements EMEventListener {

    
    public final void toggleSlidingMenu() {
        showMenu();
    }

    MenuFragment menuFragment;
    
    private boolean firstLaunch = true;
    private Fragment[] fragments = new Fragment[3];
    
    private IntentFilter filter;
    private static String loginPref_key;
    private LocalBroadcastManager broadcastManager;
    private LocalBroadcastReceiver receiver;
    int workDeskMsgCount = 0;
    int chatMsgCount;
    private RadioButton navItem1;
    private RadioButton navItem2;
    private RadioButton navItem3;
    ImageView messageBadge;
    private RadioGroup tabGroup;
	/**
	 * Starts at -1 so the first navitem_1_click is not skipped by the same-tab check.
	 */
	private int currentTab=-1;
    private int cometype=0;
    
    //程序退出变量
    private long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        
		MyApplication app = (MyApplication) getApplicationContext();
		if (app.isFirstUpdate) {
			ZengliangActivity zl=new ZengliangActivity(this);
			zl.checkOut();
			app.isFirstUpdate=false;
		}

        // 第一次启动应用，里面有按钮的fragment
        firstLaunch = true;

        menuFragment = new MenuFragment();
        // When the layout has no menu_Id, the menu sits behind the content and can be slid open.
        // When menu_Id is already in the layout, the menu is always shown, so the behind view is
        // an empty placeholder and sliding is off.
        if (findViewById(R.id.menu_Id) == null) {
            setBehindContentView(R.layout.frag_menu);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(1);
        } else {
            // 用于屏幕旋转时，让其一直显示menu，而不是let you drag it
            View v = new View(this);
            setBehindContentView(v);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(2); // 不让滑动
        }

        // customize the SlidingMenu
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_Id, menuFragment, "MENU_Fragment")
                .commit();

        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeEnabled(false);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);

        sm.setBackgroundImage(R.drawable.head);
        sm.setBehindCanvasTransformer(new MenuOpenTransformer(this));
        sm.setAboveCanvasTransformer(new MenuCloseTransformer(this));

        navItem1=(RadioButton) findViewById(R.id.nav_item1);
        navItem2=(RadioButton) findViewById(R.id.nav_item2);
        navItem3=(RadioButton) findViewById(R.id.nav_item3);
        
        tabGroup=((RadioGroup) findViewById(R.id.tabgroup));

        messageBadge = ((ImageView) findViewById(R.id.message_badge));
        messageBadge.setVisibility(View.GONE);
  
        // check() only marks the button; the tab content is loaded by the explicit call below.
        tabGroup.check(R.id.nav_item1);
        navitem_1_click(navItem1);
        
  					// The receiver below dispatches on the msgFromType extra of these broadcasts.
  					filter = new IntentFilter();
  					filter.addAction("test_msgNumber");
  					filter.addAction("notifa_OnlineState");
  				   
  					receiver = new LocalBroadcastReceiver();
  					broadcastManager = LocalBroadcastManager.getInstance(this);
  					broadcastManager.registerReceiver(receiver, filter);
  					
  					// 上下文对象
  					AppConfig.appContext = this;	    
    }

    // “待办”界面
    public void navitem_1_click(View v) {

    	// Tapping the current tab does nothing.
    	if (currentTab==0) {
			return;
		}
    	
        // Every other tab is hidden, not removed, so its instance stays in the array.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != 0 && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }

        // The selected tab is always rebuilt: any earlier instance is removed and a new one is
        // added in the same transaction.
        if (fragments[0] != null) {
            transaction.remove(fragments[0]);
            fragments[0] = null;
        }

        if (fragments[0] == null) {

            // commitAllowingStateLoss lets a switch happen after onSaveInstanceState without
            // throwing. Such a change is not kept in the saved state.
            fragments[0] = new WorkDeskFragment();
            if (!fragments[0].isAdded()) {
                // 以下是跟普通的事务处理一样
                transaction
                        .add(R.id.content_Id, fragments[0], "workdesk_fragment")
                        .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commitAllowingStateLoss();
            }
        } else {
            transaction.show(fragments[0]).commitAllowingStateLoss();
        }

    	currentTab=0;
    }
    public void navitem_2_click(View v) {
    	if (currentTab==1) {
			return;
		}
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != 1 && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[1] != null) {
            transaction.remove(fragments[1]);
            fragments[1] = null;
        }

        if (fragments[1] == null) {

            fragments[1] = new MyPatientFragment();
            if (!fragments[1].isAdded()) {
                // 以下是跟普通的事务处理一样
                transaction
                        .add(R.id.content_Id, fragments[1], "some_fragment")
                        .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commitAllowingStateLoss();
            }
        } else {
            transaction.show(fragments[1]).commitAllowingStateLoss();
        }
    	currentTab=1;
    }

    public void navitem_3_click(View v) {
    	if (currentTab==2) {
			return;
		}
        // This loop also hides tab 2 itself before it is removed and replaced.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[2] != null) {
            transaction.remove(fragments[2]);
            fragments[2] = null;
        }

        if (fragments[2] == null) {

            fragments[2] = new News_Main();
            if (!fragments[2].isAdded()) {
                // 以下是跟普通的事务处理一样
                transaction
                        .add(R.id.content_Id, fragments[2], "check_fragment")
                        .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commitAllowingStateLoss();
            }
        } else {
            transaction.show(fragments[2]).commitAllowingStateLoss();
        }
    	currentTab=2;
    }
 
    @Override
    protected void onDestroy() {
    	// Unregister only if onResume or the login broadcast registered this listener.
    	if(listenerRegistered){
    		EMChatManager.getInstance().unregisterEventListener(this);
    	}
    	if (broadcastManager != null && receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
        MyApplication app = MyApplication.getInstance();
        // Clears notification ids 0, 1 and 2 when the main screen goes away.
        app.getNotificationManager().cancel(2);
        app.getNotificationManager().cancel(1);
        app.getNotificationManager().cancel(0);
        BaseChatHelper.getInstance().getModel().close();
		super.onDestroy();
    }

    
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			Log.e("新消息", "0000000");
			EMMessage message = (EMMessage) event.getData();

			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				// 群聊消息
				message.getTo();
			} else {

				// 单聊消息
				message.getFrom();
		        // The list is refreshed only while the work desk is shown with its first sub-tab
		        // (currentIndex 0).
		        Fragment fragment = getFragmentManager().findFragmentById(R.id.content_Id);
		        if(WorkDeskFragment.class.isInstance(fragment)&&((WorkDeskFragment) fragment).currentIndex==0){
		        	WorkDeskListFragment listFragment=(WorkDeskListFragment) ((WorkDeskFragment) fragment).fragments[0];
		        	// Posted so the refresh runs on the UI thread, whatever thread delivers the
		        	// event.
		        	runOnUiThread(new FragmentRefreshTask(this, listFragment));
				}
			}
			break;
		}

		case EventReadAck: // 发出的消息，已读回执消息， 这里不做处理
		{
			event.getData();
			break;
		}

		case EventDeliveryAck: // 发出的消息,送达回执消息， 这里不做处理
		{
			event.getData();
			break;
		}

		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { //点击退出
			// Double-press to exit. A press more than 2000 ms after the last one only shows the
			// toast and restarts the window. A second press within 2000 ms shuts down calling and
			// finishes.
			if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) { //2秒
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {	//全退	
				//重新将登录状态改变
				AppConfig.isLoggedIn = false;
				CCPCall.shutdown();
				LoginRestHelper l = LoginRestHelper.getInstance();
				l.setOnRestManagerHelpListener(null);
				CCPConfig.release();
				// Stores 0 under loginPref_key, in the preferences file of the same name, before
				// finishing.
				SharedPreferences s = this.getSharedPreferences(loginPref_key,
						MODE_PRIVATE);
				s.edit().putInt(loginPref_key, 0).commit();
				finish();
			}
			return true;
		}
		return false;
	}

    
	public class LocalBroadcastReceiver extends BroadcastReceiver {

		@SuppressLint("NewApi") 
		@Override
		public void onReceive(Context context, Intent intentColumn1) {

			String msgFromType = intentColumn1.getStringExtra("msgFromType");
			int messageNumber = intentColumn1.getIntExtra("msgNumber", 0);
			// Every broadcast must carry msgFromType. "0" sets the chat count and "1" sets the
			// work desk count. Each replaces the stored count rather than adding to it.
			if (msgFromType.equals("0")) {
				chatMsgCount = messageNumber;
			}
			
			if (msgFromType.equals("1")) {
				workDeskMsgCount = messageNumber;
				Fragment f = getFragmentManager().findFragmentById(R.id.content_Id);				
			// The work desk's own badge follows only the work desk count.
			if (messageNumber > 0) {									
			        if (WorkDeskFragment.class.isInstance(f)) {
			        	((WorkDeskFragment) f).setQuestionBadgeVisible(true);
			  	   } 				
				} else {							
			        if (WorkDeskFragment.class.isInstance(f)) {
			        	 ((WorkDeskFragment) f).setQuestionBadgeVisible(false);
			  	   }
				}
			}
			
			// The tab badge shows when the combined count is positive. For example, chat 0 plus
			// work desk 3 gives 3, so it is visible; 0 plus 0 hides it.
			int amount = chatMsgCount + workDeskMsgCount;

			if (amount <= 0) {
				messageBadge.setVisibility(View.GONE);
			} else {
				messageBadge.setVisibility(View.VISIBLE);
			}
			// "2" asks the menu to switch its status display.
			if ("2".equals(msgFromType)) {
				menuFragment.toggleStatus();
			}
			// "updatastate" reloads the list only when the work desk's first sub-tab is showing.
			if (msgFromType.equals("updatastate")) {
				Fragment fragment = getFragmentManager().findFragmentById(R.id.content_Id);
		        if(WorkDeskFragment.class.isInstance(fragment)&&((WorkDeskFragment) fragment).currentIndex==0){
		        	WorkDeskListFragment listFragment=(WorkDeskListFragment) ((WorkDeskFragment) fragment).fragments[0];
		        	listFragment.reloadList();
				}
				
			}
			// Registers for chat events once chat login succeeds. The flag keeps onResume from
			// registering a second time.
			if (msgFromType.equals("huanxinloginsuccess")) {
				Log.e("注册", "11111");
				EMChatManager.getInstance().registerEventListener(
						MainActivity.this,
						new EMNotifierEvent.Event[] {
								EMNotifierEvent.Event.EventNewMessage,
								EMNotifierEvent.Event.EventDeliveryAck,
								EMNotifierEvent.Event.EventReadAck });
				listenerRegistered=true;
			}
		
		}

	}
	
	
	@Override
	protected void onStop() {
	     super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Reads the latest intent, which onNewIntent replaces, so a relaunch with cometype 1 is
        // seen here.
        cometype = getIntent().getIntExtra("cometype", 0);
		if (cometype==1) {
		getIntent().removeExtra("cometype");
		tabGroup.check(R.id.nav_item1);
		// currentTab is set to a value other than 0 so the same-tab check in navitem_1_click
		// passes and the work desk tab is rebuilt.
		currentTab=1;
		navitem_1_click(navItem1);
		}
		if (!listenerRegistered) {
			/*register listener*/
			EMChatManager.getInstance().registerEventListener(
					this,
					new EMNotifierEvent.Event[] {
							EMNotifierEvent.Event.EventNewMessage,
							EMNotifierEvent.Event.EventDeliveryAck,
							EMNotifierEvent.Event.EventReadAck });
			listenerRegistered=true;
		}
		
	}
	
	/**
	 * Shared by onResume, the login broadcast and onDestroy so the listener is registered at most
	 * once and unregistered only if registered.
	 */
	boolean listenerRegistered=false;
	
  @Override    
  protected void onNewIntent(Intent intent) {      
	  super.onNewIntent(intent);   
	  // Without this, getIntent() in onResume would keep returning the intent that first started
	  // the activity.
	  setIntent(intent);    
	  
   }  

  @Override    
  public void onSaveInstanceState(Bundle outState){      
	  // save the instance status of self  view    
	  super.onSaveInstanceState(outState);
  }

}
