/*
 * Base for activities that take part in local broadcasts. onCreate registers an inner receiver for
 * the "test_action" action with LocalBroadcastManager, and each matching broadcast is handed to
 * the subclass's onReceiveBroadcast. onDestroy unregisters the receiver. sendLocalBroadcast sends
 * that same action, so every live BaseActivity, the sender included, receives it. The manager is
 * only set during onCreate, so sending must happen after that.
 */
package com.pelletia.smarthome_doctor.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.pelletia.smarthome_doctor.MyApplication;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	private Context mContext;

	public MyApplication myApplication;
	public LayoutInflater mLayoutInflater;
	

	// 本地广播相关
	private IntentFilter mIntentFilter;
	private LocalBroadcastReceiver mLocalBroadcastReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;

	// 抽象方法,在绑定的广播中执行
	public abstract void onReceiveBroadcast(Context context, Intent intent);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// The cast holds only if the manifest names MyApplication as the application class.
		// Subclasses can read myApplication once super.onCreate returns.
		myApplication = (MyApplication)getApplicationContext();
	}

	private void init() {
		mContext = this;
		registerLocalBroadcastReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解绑广播
		unRegisterLocalBroadcastReceiver();
	}

	/**
	 * 本地广播接受者
	 */
	public class LocalBroadcastReceiver extends BroadcastReceiver {
		public LocalBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards each delivered intent unchanged to the subclass.
			onReceiveBroadcast(context, intent);
		}
	}

	private Intent mIntent;

	/**
	 * 注册广播
	 */
	private void registerLocalBroadcastReceiver() {
		mIntentFilter = new IntentFilter("test_action");
		mLocalBroadcastReceiver = new LocalBroadcastReceiver();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mLocalBroadcastReceiver,
				mIntentFilter);
	}

	/**
	 * 解绑广播
	 */
	private void unRegisterLocalBroadcastReceiver() {
		// The checks skip unregistering when registration never ran.
		if (mLocalBroadcastManager != null && mLocalBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mLocalBroadcastReceiver);
		}
	}

	/**
	 * 发送本地广播
	 */
	protected void sendLocalBroadcast() {
		mIntent = new Intent("test_action");
		// Receivers get the action together with an integer extra under the key "number".
		mIntent.putExtra("number", 9527);
		mLocalBroadcastManager.sendBroadcast(mIntent);
	}

	@Override
	public void onClick(View v) {

	}


}
