/*
 * Manages one type of a doctor's reply templates in a DragSortListView; the type comes from the
 * "types" extra. Each onResume queries the templates through QueryTempletTask. The top-bar action
 * toggles edit mode. Entering it enables dragging and removal and hides the footer and bottom bar.
 * Leaving it restores them and sends every entry of orderedTemplates, with its delete flag, ID and
 * 1-based position, as JSON through ModifyOrderTask. Tapping an item opens
 * Reply_Template_AddEdit_Activity read-only. Going back returns the titles as a JSON array with
 * result code 99.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.delv.DragSortListView;
import com.pelletia.smarthome_doctor.util.delv.DragSortListView.DropListener;
import com.pelletia.smarthome_doctor.util.delv.DragSortListView.RemoveListener;
import com.pelletia.smarthome_doctor.workdesk.po.ReplyTemplateBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生自定义模板列表面板
 * 
 */
public class Reply_Template_List_Activity extends ListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView headerText, countText;
	ReplyTemplateAdapter adapter;
	ArrayList<ReplyTemplateBo> itemList;
	Dialog progressDialog;
	DragSortListView listView;
	private View footerView;
	TextView editButton;
	private List<ReplyTemplateBo> pendingItems = new ArrayList<ReplyTemplateBo>();
	List<ReplyTemplateBo> templates = new ArrayList<ReplyTemplateBo>();
	/**
	 * Holds the order that the save and onBackPressed send. onDrop moves entries here at the same
	 * indices as in the adapter. onRemove leaves the item in this list with its isDel flag set, so
	 * a removal still reaches the save.
	 */
	List<ReplyTemplateBo> orderedTemplates = new ArrayList<ReplyTemplateBo>();
	LinearLayout bottomBar;
	/**
	 * Passed to listView.setEditMode, which switches dragging and removal on or off.
	 */
	boolean editing = false;
	List<ReplyTemplateBo> cachedTemplates = new ArrayList<ReplyTemplateBo>();
	String typeName;
	String templateType;// 标示模板类型
	TextView tipView;

	public void backtopre(View view) {
		onBackPressed();
	}

	/**
	 * 短时间显示提示信息
	 */
	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 退出编辑状态
	 */
	void exitEditMode() {
		// Clears only the flag. The list view's edit mode, the button label, the footer and the
		// bottom bar are left as they are.
		editing = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; it builds a template from the "title" and "content" extras
		// without an ID. Other result codes leave the list unchanged.
		switch (resultCode) {
		case RESULT_OK:
			ReplyTemplateBo template = new ReplyTemplateBo();
			template.setTitle(data.getStringExtra("title"));
			template.setContent(data.getStringExtra("content"));
			templates.add(template);
			// On the first result the adapter is created over templates, and every current entry
			// is copied into orderedTemplates.
			if (adapter == null) {
				adapter = new ReplyTemplateAdapter(
						Reply_Template_List_Activity.this,
						Reply_Template_List_Activity.this, templates);
				for (int i = 0; i < templates.size(); i++) {
					orderedTemplates.add(templates.get(i));
				}
				setListAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		}

	}

	/**
	 * Moves the item in both the adapter and orderedTemplates, which keeps them in step only while
	 * both share the same order. Example: [A,B,C] with from 0 and to 2 becomes [B,C,A] in both.
	 */
	private DropListener onDrop = new DropListener() {
		@Override
		public void drop(int from, int to) {
			if (adapter != null) {
				ReplyTemplateBo item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				orderedTemplates.remove(from);
				orderedTemplates.add(to, item);
			}
		}
	};

	/**
	 * The item leaves only the adapter. orderedTemplates still holds it, which is how the save
	 * loop picks up its isDel value.
	 */
	private RemoveListener onRemove = new RemoveListener() {
		@Override
		public void remove(int which) {
			if (adapter != null) {
				ReplyTemplateBo item = adapter.getItem(which);
				// Flagged as the delete button does, so the save sends the deletion.
				item.setIsDel("1");
				adapter.remove(item);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_template_list);
		// The cast requires the layout's list view, the one ListActivity looks up, to be a
		// DragSortListView.
		listView = (DragSortListView) getListView();
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setEditMode(editing);
		headerText = (TextView)findViewById(R.id.complete_task_header);		
		listView.setOnItemClickListener(this);
		footerView = getLayoutInflater().inflate(
				R.layout.workdesk_task_list_footer, null);
		// The footer is removed on entering edit mode and added back on leaving it.
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new AddTemplateClickListener(this));
		TextView titleText = (TextView) findViewById(R.id.top_bar_title);
		titleText.setText("自定义模板管理");
		bottomBar = (LinearLayout) findViewById(R.id.reply_template_list_statual_bottom);
		headerText = (TextView) findViewById(R.id.complete_task_header);
		editButton = (TextView) findViewById(R.id.top_bar_title_action);
		countText = (TextView)findViewById(R.id.template_count);
		editButton.setText("编辑");
		editButton.setOnClickListener(this);
		bottomBar.setOnClickListener(this);
		// The same code is used for the query in onResume, as the "type" field of the save, and as
		// the "typeadd" extra for the detail screen.
		templateType = getIntent().getStringExtra("types");

	}

	/**
	 * 编辑自定义模板事件
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_bar_title_action:
			// Entering edit mode re-registers onRemove and refreshes the adapter, so rows redraw
			// in edit form.
			if (!editing) {
				editButton.setText("保存");
				editing = true;
				listView.setEditMode(editing);
				listView.setRemoveListener(onRemove);
				bottomBar.setVisibility(View.GONE);
				listView.removeFooterView(footerView);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(Reply_Template_List_Activity.this,
						"编辑状态下可滑动列表左侧部分进行排序哟！",
						Toast.LENGTH_SHORT).show();
			} else {
				// quit edit mode
				listView.addFooterView(footerView);
				bottomBar.setVisibility(View.VISIBLE);
				JSONObject requestTemplate=new JSONObject();
				try {
					// doctorId is added only when the user ID is non-null and non-empty. "type"
					// and "listTemplet" are always sent.
					if (AppConfig.currentUserInfo.getUserId() == null || "".equals(AppConfig.currentUserInfo.getUserId())) {
					} else {
						requestTemplate.put("doctorId", AppConfig.currentUserInfo.getUserId());
					}
					requestTemplate.put("type", templateType);
					JSONArray listTemplet=new JSONArray();
					for(int i=0;i<orderedTemplates.size();i++){
						JSONObject temp=new JSONObject();
						temp.put("isDel", orderedTemplates.get(i).getIsDel());
						temp.put("id", orderedTemplates.get(i).getId());
						// order is the 1-based list position. For [B,C,A] that gives B 1, C 2 and
						// A 3. Removed entries keep their slot and number.
						temp.put("order", i+1);
						listTemplet.put(temp);
					}
					requestTemplate.put("listTemplet", listTemplet);
					String data=requestTemplate.toString();
					Log.e("修改操作参数:", data);					
					new ModifyOrderTask(this).execute(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Builds one {"title": ...} object per entry of orderedTemplates, including entries
		// flagged for deletion, and returns the array under "title" with result code 99.
		JSONArray templateJsonArray = new JSONArray();
		for (int i = 0; i < orderedTemplates.size(); i++) {
			Map<String, Object> template = new HashMap<String, Object>();
			template.put("title", orderedTemplates.get(i).getTitle());
			templateJsonArray.put(new JSONObject(template));
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra("title", templateJsonArray.toString());
		Log.e("--------title-------", "" + templateJsonArray.toString());
		setResult(99, returnIntent);
		finish();
		super.onBackPressed();
	}

	/**
	 * 点击列表项跳转详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(Reply_Template_List_Activity.this,
				Reply_Template_AddEdit_Activity.class);
		Bundle bundle = new Bundle();
		// position indexes templates, the list the adapter was built on. The footer has its own
		// click listener.
		bundle.putString("templateid", templates.get(position).getId());
		bundle.putString("templatetitle", templates.get(position).getTitle());
		bundle.putString("tempaltecontent", templates.get(position).getContent());
		bundle.putInt("type", 0);
		// typeadd is put straight on the intent, and the bundle's entries are merged into the same
		// extras, so the detail screen reads both the same way.
		intent.putExtra("typeadd", templateType);//将类型传递下去
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the detail screen, so each return starts
		// a fresh query with the current user ID and type.
		new QueryTempletTask(Reply_Template_List_Activity.this).execute(
				AppConfig.currentUserInfo.getUserId(), templateType);
	}
}
