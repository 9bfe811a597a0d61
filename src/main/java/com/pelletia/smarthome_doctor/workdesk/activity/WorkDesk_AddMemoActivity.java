/*
 * Adds or edits a memo for one service. The service ID, list position and any existing memo text
 * arrive as extras, and an existing memo fills the field. On save, the memo must be non-empty and
 * at most 200 characters. It is then sent with the service ID as a SOAP addMemoForPhone request,
 * and the memo text also goes to AddMemoCallback. showConfirmDialog gives a one-button prompt that
 * a touch outside can close.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.util.SoapRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增/修改备注界面
 * 
 */
public class WorkDesk_AddMemoActivity extends BaseActivity {

	/** A plain text field: MyEditView keeps only phone numbers (text starting with 1). */
	private EditText memoEdit;
	private Button saveButton;
	private String serviceId; // 服务的ID

	/**
	 * Reused across saves. It is cleared before each request, so it always holds exactly the
	 * service ID followed by the memo.
	 */
	private List<String> params = new ArrayList<String>();
	private SoapRequest request;
	/**
	 * Defaults to -1 when the "itemposition" extra is absent. It is not read elsewhere in this
	 * file.
	 */
	int itemPosition;// 列表中item的位置
	private String memoContent;// 修改备注时传递备注内容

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
	 * dialog
	 * 
	 */
	public final void showConfirmDialog(String content) {

		// The builder is passed to DismissDialogListener so its button can close this same dialog.
		NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this,
				R.style.dialog_untran);
		dialogBuilder
				.withTitle("提示")
				.withTitleColor(getResources().getColor(R.color.list_main_title))
				.withDefaultDivider()
				.withMessage(content)
				.withMessageColor(getResources().getColor(R.color.list_main_title))
				.setCancelableOnTouchOutside(true).withDefaultDuration().withEffect(DialogEffect.Flipv)
				.withButtonText("确定")
				.setButtonClick(new DismissDialogListener(this, dialogBuilder)).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workdesk_addmemo);
		serviceId = getIntent().getStringExtra("ServiceID");
		itemPosition = getIntent().getIntExtra("itemposition", -1);
		memoContent = getIntent().getStringExtra("memocontent");
		TextView titleView = (TextView) findViewById(R.id.top_bar_title);
		titleView.setText("添加备注");
		memoEdit = (EditText) findViewById(R.id.memo_content);
		saveButton = (Button) findViewById(R.id.memo_save);
		// Taps go to this activity's onClick(View), which overrides the handler from BaseActivity.
		saveButton.setOnClickListener(this);
		// Callers must pass the "memocontent" extra. An empty string leaves the field blank for a
		// new memo.
		if(!memoContent.equals(""))
		{
			memoEdit.setText(memoContent);
		}

	}

	public void backtopre(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memo_save:// 保存
			String memo = memoEdit.getText().toString();
			// The text is not trimmed, so a memo of only spaces passes this check.
			if ("".equals(memo)) {
				showToast("备注信息不能为空");
			} else {
				// The limit counts chars. A 201-character memo shows the warning and nothing is
				// sent.
				if (memo.length() > 200) {
					showToast("请输入200个字以内的备注");
				} else {
					String id = serviceId;
					params.clear();
					params.add(id);
					params.add(memo);
					// The base URL and service path come from AppConfig, and the request calls
					// addMemoForPhone with the two parameters in order.
					request = new SoapRequest(AppConfig.docPatientDealBaseUrl,
							AppConfig.docPatientDealUrl, "addMemoForPhone",
							params);
						// The memo text is handed to AddMemoCallback along with the request.
						request.execute(new AddMemoCallback(
							WorkDesk_AddMemoActivity.this, memo));

				}

			}
			break;
		}
	}

}
