/*
 * Views or creates one reply template. The "type" extra picks the mode: 0 fills disabled fields
 * with the passed title and content, and 1 starts with empty, enabled fields. The top-bar action
 * text doubles as the state. Tapping 编辑 only unlocks the fields and relabels the action 保存.
 * Tapping 保存 trims both fields and checks them: the title must be non-empty and at most 16
 * characters, and the content must be non-empty and within a limit set by the "typeadd" code. It
 * then starts AddTempletTask in add mode or UpdateTempletTask in view mode.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 查看、编辑自定义模版
 */
public class Reply_Template_AddEdit_Activity extends BaseActivity implements
		android.content.DialogInterface.OnClickListener {
	/**
	 * onClick compares actionText's label with the literals 编辑 and 保存 to decide what a tap does. A
	 * label set anywhere must match those strings exactly, or taps do nothing.
	 */
	private TextView titleView, actionText;
	/** Plain text fields: MyEditView keeps only phone numbers (text starting with 1). */
	EditText contentEdit, titleEdit;
	Dialog dialog;
	private String templateId, templateTitle, templateContent;
	private boolean editMode = false;
	String titleText, contentText;
	NiftyDialogBuilder dialogBuilder;
	private int type = 0;// 0：查看 1：新增
	/**
	 * Template category code from the "typeadd" extra. Only 00 and 01 (limit 200) and 02 (limit
	 * 150) get a content length limit. Any other value, null included, gets none.
	 */
	private String typeAdd;
	String typeLabel;

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {

	}

	/**
	 * 友好提示
	 * 
	 * @param msg
	 */
	private void showToast(String msg) {

		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Shows a one-button prompt that a touch outside cannot cancel. The same text is handed to
	 * ConfirmDialogListener, which handles the OK button.
	 */
	public final void showConfirmDialog(String text) {

		dialogBuilder = new NiftyDialogBuilder(Reply_Template_AddEdit_Activity.this,
				R.style.dialog_untran);
		dialogBuilder.withTitle(getResources().getString(R.string.dialog_prompt))
				.withTitleColor(getResources().getColor(R.color.list_main_title)).withMessage(text)
				.withMessageColor(getResources().getColor(R.color.list_main_title))
				.setCancelableOnTouchOutside(false).withDefaultDuration().withEffect(DialogEffect.Flipv)
				.withButtonText(getResources().getString(R.string.dialog_ok)).setButtonClick(new ConfirmDialogListener(this, text))
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_template_add_edit);

		templateId = getIntent().getStringExtra("templateid");
		templateTitle = getIntent().getStringExtra("templatetitle");
		templateContent = getIntent().getStringExtra("tempaltecontent");
		// Defaults to 0, so a caller that passes no type opens the template read-only.
		type = getIntent().getIntExtra("type", 0);

		titleView = (TextView) findViewById(R.id.top_bar_title);
		actionText = (TextView) findViewById(R.id.top_bar_title_action);
		titleEdit = (EditText) findViewById(R.id.advice_reply_template_add_edit_title);
		contentEdit = (EditText) findViewById(R.id.advice_reply_template_add_edit_content);
		titleView.setText(R.string.activity_reply_template_edit_titlev);
		// Starts as 编辑 for view mode. The add branch below overwrites it with 保存.
		actionText.setText("编辑");
		actionText.setOnClickListener(this);

		// With any type other than 0 the fields open editable. A save then runs only when type is
		// exactly 0 or 1.
		if (type == 0) {
			titleEdit.setEnabled(false);
			contentEdit.setEnabled(false);
			titleEdit.setText(templateTitle);
			contentEdit.setText(templateContent);
		} else {

			titleEdit.setEnabled(true);
			contentEdit.setEnabled(true);
			titleEdit.setText("");
			contentEdit.setText("");
			actionText.setText("保存");
		}
		typeAdd = getIntent().getStringExtra("typeadd");

	}

	public void backtopre(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_bar_title_action:// 保存
			// Trimming makes a title of only spaces count as empty.
			titleText = titleEdit.getText().toString().trim();
			contentText = contentEdit.getText().toString().trim();

			if ("保存".equals(actionText.getText().toString())) {
				if (type == 1)// 新增提交事件
				{
					if ("".equals(titleText) || titleText == null)// 标题为空
					{
						showToast(getString(R.string.reply_template_warn_null));
						// break leaves the switch, so each failed check shows one toast and stops
						// before any request is sent.
						break;
					}
					// The limit applies after trimming. A 17-character title shows the titlefull
					// warning and nothing is sent.
					if (titleText.length() > 16)// 标题过长提示
					{
						showToast(getString(R.string.reply_template_warn_titlefull));
						break;
					}
					if ("".equals(contentText) || contentText == null)// 内容为空
					{
						showToast(getString(R.string.reply_template_warn_detail));
						break;
					} else// 判断内容长度是否超过限制
					{
						// Example: 180 characters of content pass under 00 or 01. Under 02 they
						// hit the 150 limit below and show the maxqita warning.
						if (contentText.length() > 200&& ("00".equals(typeAdd)|| "01".equals(typeAdd)))// 00、01类型限制200个字符
						{
							showToast(getString(R.string.reply_template_warn_detail_maxwenzhu));
							break;
						}
						if ("02".equals(typeAdd)&&contentText.length() > 150)// 02类型限制150个字符
						{
							showToast(getString(R.string.reply_template_warn_detail_maxqita));
							break;
						}
						
					}
					
					// Argument order is user ID, title, content, then the category code.
					new AddTempletTask(this).execute(
							AppConfig.currentUserInfo.getUserId(), titleText,
							contentText, typeAdd);

				} else if (type == 0)// 编辑自定义模版提交事件
				{
					if ("".equals(titleText) || titleText == null)// 标题为空
					{
						showToast(getString(R.string.reply_template_warn_null));
						break;
					}
					if (titleText.length() > 16)// 标题过长提示
					{
						showToast(getString(R.string.reply_template_warn_titlefull));
						break;
					}
					if ("".equals(contentText) || contentText == null)// 内容为空
					{
						showToast(getString(R.string.reply_template_warn_detail));
						break;
					} else// 判断内容长度是否超过限制
					{
						if (contentText.length() > 200&& ("00".equals(typeAdd)|| "01".equals(typeAdd)))// 00、01类型限制200个字符
						{
							showToast(getString(R.string.reply_template_warn_detail_maxwenzhu));
							break;
						}
						if ("02".equals(typeAdd)&&contentText.length() > 150)// 02类型限制150个字符
						{
							showToast(getString(R.string.reply_template_warn_detail_maxqita));
							break;
						}
						
					}
					// An update sends only the ID, title and content. typeAdd matters here only
					// for the length checks above.
					new UpdateTempletTask(this).execute(templateId,
							titleText, contentText);
				}
			} else if ("编辑".equals(actionText.getText().toString())) {
				titleEdit.setEnabled(true);
				contentEdit.setEnabled(true);
				actionText.setText("保存");
			}
		}
	}
}
