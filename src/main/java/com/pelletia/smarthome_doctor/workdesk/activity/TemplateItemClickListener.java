/*
 * Reacts to a tap on a template row by closing the activity's current dialog and toasting the
 * chosen template's content.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

/**
 * 选中模板后关闭对话框并提示所选内容
 *
 */
final class TemplateItemClickListener implements AdapterView.OnItemClickListener {
	/** 模板对话框点击监听 */
	final TemplateDialogClickListener owner;
	/**
	 * @param owner TemplateDialogClickListener
	 */
	TemplateItemClickListener(TemplateDialogClickListener owner) {
		this.owner = owner;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.activity.dialogBuilder.dismiss();
		// position indexes activity.templates, which TemplateListCallback fills in list order as
		// maps with title and content keys, the same list the adapter shows.
		Toast.makeText(owner.activity, "你选择了：" + ((Map) owner.activity.templates.get(position)).get("content"), Toast.LENGTH_SHORT).show();
	}
}
