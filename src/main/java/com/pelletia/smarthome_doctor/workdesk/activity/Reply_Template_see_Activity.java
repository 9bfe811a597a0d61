/*
 * Shows the view-template screen with its title set from a string resource. The back button closes
 * it.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;

/**
 * 查看回复模版
 */
public class Reply_Template_see_Activity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_template_see);

		titleView = (TextView) findViewById(R.id.top_bar_title);
		titleView.setText(getString(R.string.activity_msg_see_template_title));

	}

	/**
	 * Has the public (View) signature a layout onClick attribute needs. It finishes the activity.
	 */
	public void backtopre(View view) {
		finish();
	}

}
