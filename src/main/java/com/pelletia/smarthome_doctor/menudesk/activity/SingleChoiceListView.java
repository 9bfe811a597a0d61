/*
 * Lists the doctors the current user has authorized, lets the user reorder them by dragging in
 * edit mode, and saves the order. onCreate sets up the DragSortListView and starts
 * QueryAuthorizedDoctorsTask. The edit button switches into edit mode, and on its second press it
 * turns doctorItems into DoctorAuth objects, serializes them with Gson and sends the JSON through
 * AuthorizeDoctorTask. dropListener and onClick both work on doctorItems and doctorAdapter, so the
 * two must stay in the same order.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.model.DoctorAuth;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.NetworkUtil;
import com.pelletia.smarthome_doctor.util.delv.DragSortListView;
import com.pelletia.smarthome_doctor.util.delv.DragSortListView.DropListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;


/**
 * 授权医生展示页面
 *
 */
public class SingleChoiceListView extends ListActivity implements View.OnClickListener {
	LinearLayout retryLayout;
	Dialog dialog;
	DragSortListView listView;
	SingleChoiceAdapter doctorAdapter;
	private TextView leftTab, rightTab;
	TextView editButton;
	ArrayList<SingleChoiceItem> doctorItems;
	List<SingleChoiceItem> selectedItems = new ArrayList<SingleChoiceItem>();
	List<DoctorAuth> doctorAuths = new ArrayList<DoctorAuth>();
	String pendingId;
	/**
	 * Whether the list is in edit mode; the same flag is pushed to listView and decides what the
	 * edit button does.
	 */
	boolean editing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorization_doctor_list);
		listView = (DragSortListView) getListView();
		listView.setDropListener(dropListener);
		listView.setEditMode(editing);
		retryLayout = (LinearLayout) findViewById(R.id.retry_layout);
        TextView titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText("授权医生");
		leftTab = (TextView) findViewById(R.id.tab_left);
		rightTab = (TextView) findViewById(R.id.tab_right);
		editButton = (TextView) findViewById(R.id.privance_btn);
		editButton.setText("编辑");
		//布点事件
		editButton.setOnClickListener(this);
		retryLayout.setOnClickListener(this);
		retryLayout.setVisibility(View.GONE);
		// This must come after setOnClickListener, which makes a view clickable again; the button
		// can be used only when the device was online at start, although the load still runs
		// offline.
		editButton.setClickable(false);
		if (!NetworkUtil.isNetworkAvailable(SingleChoiceListView.this)) {
			retryLayout.setVisibility(View.VISIBLE);
		} else {
			editButton.setClickable(true);
		}
		loadDoctors();
	}

	private void loadDoctors() {
		new QueryAuthorizedDoctorsTask(SingleChoiceListView.this).execute(new String[]{AppConfig.currentUserInfo.getUserId()});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.privance_btn: {               //点击 “编辑”按钮
				if (!editing) {                     //编辑状态为false,将其改为true
					editButton.setText("保存");
					editing = true;
					listView.setEditMode(editing);
					if (doctorAdapter != null) {
						// Refreshes the rows so they redraw for edit mode; the adapter is null
						// until the doctors have loaded.
						doctorAdapter.notifyDataSetChanged();
					}
				} else {                            //编辑状态为true,保存列表
					// Cleared first, so repeated saves do not add entries twice.
					doctorAuths.clear();
					// doctorItems must already be filled by the load, or this line throws
					// NullPointerException.
					if (doctorItems.size() > 0) {
						for (int i = 0; i < doctorItems.size(); i++) {
							DoctorAuth doctorAuth = new DoctorAuth();
							// Each item is copied in list order: message into doctorId, position
							// into doctorName, checkedState into doctorPhone.
							doctorAuth.setDoctorId(doctorItems.get(i).message);
							doctorAuth.setDoctorName(doctorItems.get(i).position);
							doctorAuth.setDoctorPhone(doctorItems.get(i).checkedState);
							doctorAuths.add(doctorAuth);
						}//inner for
						Gson gson = new Gson();
						// A JSON array with one object per doctor in the current list order, keyed
						// a, b and c; Gson leaves out null fields by default.
						String user = gson.toJson(doctorAuths);
						Log.v("eee", doctorAuths + "haha");
						// This branch leaves editing true and the button reading "保存".
						new AuthorizeDoctorTask(SingleChoiceListView.this)
								.execute(new String[]{user});
					} else {
						// With no doctors, the screen leaves edit mode and shows the
						// R.string.clinic toast instead of sending anything.
						editButton.setText("编辑");
						editing = false;
						listView.setEditMode(editing);
						showToast(getString(R.string.clinic));

					}//else
				}//else
				break;
			}
			case R.id.retry_layout: {       //点击 重新加载布局
				if (NetworkUtil.isNetworkAvailable(SingleChoiceListView.this)) {
					retryLayout.setVisibility(View.GONE);
					loadDoctors();
				}
				break;
			}
		}
	}

	/**
	 * 更改列表项顺序
	 */
	private DropListener dropListener = new DropListener() {
		@Override
		public void drop(int from, int to) {
			if (doctorAdapter != null) {
				// Takes the item from doctorItems but moves it through the adapter, so both must
				// share one order for from to name the dragged row. For example, with [A,B,C] and
				// a drop from 0 to 2, remove gives [B,C] and insert at 2 gives [B,C,A].
				SingleChoiceItem item = doctorItems.get(from);
				doctorAdapter.remove(item);
				doctorAdapter.insert(item, to);
			}
		}
	};

	public void backtopre(View view) {
		onBackPressed();
	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

}
