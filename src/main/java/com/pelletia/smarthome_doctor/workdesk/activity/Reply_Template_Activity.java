/*
 * Shows the reply template entry screen. Tapping the add layout opens Reply_Template_List_Activity
 * through this activity's onClick. The title-bar add button is handed to a separate
 * TemplateDialogClickListener, which receives this activity. The templates list and adapter fields
 * are declared here but are not filled in this file.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.adapter.TitleListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义回复类型
 */
public class Reply_Template_Activity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;
	private Button addButton;
	NiftyDialogBuilder dialogBuilder;
	/**
	 * The templates of the dialog, filled by TemplateListCallback.
	 */
	List<Map<String, Object>> templates = new ArrayList<Map<String, Object>>();
	TitleListAdapter adapter;

	private RelativeLayout addLayout;

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_template);
		addLayout=(RelativeLayout)findViewById(R.id.reply_template_add_layout);
		addButton = (Button) findViewById(R.id.template_titlebar_action_add);
		titleView = (TextView) findViewById(R.id.top_bar_title);
		titleView.setText(getString(R.string.activity_reply_template_title));

		// Only the layout is routed to this activity's onClick, so that switch needs just the
		// layout's ID. The add button never reaches it.
		addLayout.setOnClickListener(this);
		addButton
				.setOnClickListener(new TemplateDialogClickListener(Reply_Template_Activity.this));

	}

	/**
	 * Has the public (View) signature Android needs to call a method from a layout's onClick
	 * attribute. It closes the screen.
	 */
	public void backtopre(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Any view ID other than the add layout is ignored.
		switch(v.getId()){
		case R.id.reply_template_add_layout:
			//点击管理自定义模板
			Intent gotoAllTemplatesIntent=new Intent(this, Reply_Template_List_Activity.class);
			startActivity(gotoAllTemplatesIntent);
			break;
		}
		
	}

}
