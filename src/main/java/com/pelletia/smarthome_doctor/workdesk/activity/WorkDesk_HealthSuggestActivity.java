/*
 * Lets a doctor view and send health advice for one user. onCreate reads DoctorID and ShpUserID
 * from the launching intent and runs the SOAP method "queryHistoryHealthAdvice" with those two
 * values. The send button runs "sendHealthAdvice" with the same two values plus the typed text,
 * once the text is non-empty and at most 200 characters. The refresh icon, or a returning result
 * code 99, hides the keyboard and opens a popup that loads the doctor's templates with type "00".
 * Results and clicks are handled by separate callback and listener classes, each given this
 * activity.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.chat.util.PasteEditText;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.DensityUtil;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.adapter.HealthAdviceAdapter;
import com.pelletia.smarthome_doctor.workdesk.adapter.TitleListAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.ReplyTemplateBo;
import com.pelletia.smarthome_doctor.workdesk.util.SoapRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkDesk_HealthSuggestActivity extends BaseActivity {

	private String doctorId;
	private String shpUserId;

	ListView suggestionList;
	private ListView historyList;
	HealthAdviceAdapter adapter;
	private List<Map<String, Object>> historyRecords = new ArrayList<Map<String, Object>>();

	/**
	 * Reused for every request in this activity. It is cleared and refilled in a fixed order
	 * before each call: doctor id, user id, then the advice text for a send.
	 */
	private List<String> requestParams = new ArrayList<String>();
	private List<ReplyTemplateBo> templates = new ArrayList<ReplyTemplateBo>();
	List<Map<String, String>> templateItems = new ArrayList<Map<String, String>>();
	TitleListAdapter templateAdapter;
	PopupWindow templatePopup; // 建议模板列表弹出窗口
	private RelativeLayout anchorLayout; // 弹出窗口的锚点，即弹出窗口将在该View之上显示
	private InputMethodManager inputMethodManager;
	private SoapRequest request; // 从后台获取信息请求

	ImageView refreshImage;
	private TextView sendButton;
	PasteEditText inputEdit;

	String templateText;
	String replyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_suggest);
		// 上个界面传入的DoctorID与ShpUserID
		doctorId = getIntent().getStringExtra("DoctorID");
		shpUserId = getIntent().getStringExtra("ShpUserID");

		TextView titleText = (TextView) findViewById(R.id.commtitle);
		titleText.setText("健康建议");
		historyList = (ListView) findViewById(R.id.query_template_list);
		refreshImage = (ImageView) findViewById(R.id.template_refresh);
		sendButton = (TextView) findViewById(R.id.btn_send);
		inputEdit = (PasteEditText) findViewById(R.id.et_sendmessage);
		suggestionList = (ListView) findViewById(R.id.template_list);
		anchorLayout = (RelativeLayout) findViewById(R.id.anchor_view);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		refreshImage.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// 调用webservice接口-查询历史健康建议-参数：String doctorId, String
		// shpUserId
		requestParams.clear();
		requestParams.add(doctorId);
		requestParams.add(shpUserId);

		request = new SoapRequest(AppConfig.templetBaseUrl,
				AppConfig.templetUrl, "queryHistoryHealthAdvice", requestParams);
		request.execute(new HealthAdviceCallback(this));
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Only asks the input method to hide when the window is not already in the hidden state. A
		// focused view is required because its window token identifies the keyboard to dismiss.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Any started activity that returns 99 reopens
		// the template popup exactly as tapping the refresh icon does.
		switch (resultCode) {
		case 99:
			hideKeyboard();
			showTemplatePopup(this);
			refreshImage.setImageResource(R.drawable.refresh_tip);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.template_refresh:
			// 软键盘缩回，弹出建议模板框
			hideKeyboard();
			showTemplatePopup(this);
			refreshImage.setImageResource(R.drawable.refresh_tip);
			break;
		case R.id.btn_send:
			// 发送健康建议
			String content = inputEdit.getText().toString();
			// The text is not trimmed, so input made only of spaces passes this check. The 200
			// limit counts Java chars.
			if ("".equals(content)) {
				showToast("内容不能为空");
			} else if (content.length() > 200) {
				showToast("请输入200个字以内的健康建议");
			} else {
				// Cleared first so the history query's two values are not followed by a duplicate
				// pair. After this step the list holds three entries.
				requestParams.clear();
				requestParams.add(doctorId);
				requestParams.add(shpUserId);
				requestParams.add(content);
				request = new SoapRequest(AppConfig.templetBaseUrl,
						AppConfig.templetUrl, "sendHealthAdvice", requestParams);
				// The sent text is also handed to the callback, so the result handler has it
				// without reading the input field again.
				request.execute(new HealthSuggestSaveCallback(
						WorkDesk_HealthSuggestActivity.this, content));
			}
			break;

		default:
			break;
		}

	}

	/** 显示模板选择框 */
	private void showTemplatePopup(Context context) {
		// A fresh view, template list and PopupWindow are built on every call. Nothing from a
		// previous popup is reused.
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.querytemplate, null);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 160);
		popupView.setLayoutParams(params);
		final TextView hintText = (TextView) popupView.findViewById(R.id.hint);
		final ProgressBar progressBar = (ProgressBar) popupView
				.findViewById(R.id.refresh);
		ListView list = (ListView) popupView.findViewById(R.id.query_template_list);

		final List<Map<String, Object>> templateInfo = new ArrayList<Map<String, Object>>();

		List<String> params1 = new ArrayList<String>();
		// The template query runs only when the current user id is non-empty. Otherwise the popup
		// opens with nothing loading into it.
		if (!"".equals(AppConfig.currentUserInfo.getUserId())) {
			params1.add(AppConfig.currentUserInfo.getUserId());
			// Type code "00" selects which templates are returned. The question-detail screen
			// passes "02" instead.
			params1.add("00");
			SoapRequest templateRequest = new SoapRequest(
					AppConfig.templetBaseUrl2, AppConfig.templetUrl2,
					"queryTempletByType", params1);
			// The callback receives templateInfo and the list to fill. The same templateInfo
			// object is later given to the item click listener, so a tap sees whatever the request
			// has loaded by then.
			TempletCallback callback1 = new TempletCallback(this, progressBar,
					hintText, templateInfo, context, list);
			templateRequest.execute(callback1);
		}

		// Height is 170dp converted to pixels. The popup is placed at the bottom of the anchor
		// view's window and raised by the anchor's height plus 6dp, so it sits above the input
		// bar.
		templatePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 170.0F));
		templatePopup.setFocusable(true);
		templatePopup.setOutsideTouchable(true);
		// A fully transparent drawable. PopupWindow needs a background set for outside touches to
		// dismiss it on older platform versions.
		ColorDrawable dw = new ColorDrawable(0x0000);
		templatePopup.setBackgroundDrawable(dw);
		// 显示窗口的设置
		templatePopup.showAtLocation((View) findViewById(R.id.anchor_view),
				Gravity.BOTTOM, 0, anchorLayout.getHeight()
						+ DensityUtil.dip2px(context, 6.0F));
		// 设置popupWindow的消失监听
		templatePopup.setOnDismissListener(new PopupDismissListener(this));

		list.setOnItemClickListener(new HealthSuggestItemClickListener(
				WorkDesk_HealthSuggestActivity.this, templateInfo));

		popupView.findViewById(R.id.new_template).setOnClickListener(
				new HealthSuggestTemplateClickListener(
						WorkDesk_HealthSuggestActivity.this, context));
	}

	/**
	 * 使用Toast显示消息.
	 * 
	 * @param msg
	 *            Toast的内容
	 * 
	 */
	private void showToast(String msg) {
		Toast.makeText(WorkDesk_HealthSuggestActivity.this, msg,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 提示内容对话框.
	 * 
	 * @param confirmText
	 *            确认内容
	 */
	public final void showConfirmDialog(String confirmText) {
		// The dismiss listener is given the builder itself, so it can close this same dialog when
		// the confirm button is pressed.
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this,
				R.style.dialog_untran);
		dialogBuilder
				.a("提示")
				.a(getResources().getColor(
						com.pelletia.smarthome_doctor.R.color.txt_blue))
				.a()
				.b(confirmText)
				.b(getResources().getColor(
						com.pelletia.smarthome_doctor.R.color.txt_blue))
				.a(true).b().a(DialogEffect.Flipv).c("确定")
				.a(new HealthSuggestDialogDismissListener(this, dialogBuilder))
				.show();
	}

	/**
	 * Takes a View so it matches a layout onClick handler signature. It simply performs the back
	 * action.
	 */
	public void backtopre(View v) {
		onBackPressed();
	}

	/**
	 * Broadcasts from BaseActivity are ignored on this screen.
	 */
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}
}
