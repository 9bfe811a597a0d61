/*
 * Opens a dialog sliding in from the bottom that lists the current user's reply templates of type
 * "01". On click it inflates the dialog layout and, when a user id is present, starts a
 * SoapRequest for queryTempletByType whose TemplateListCallback later fills the list or shows an
 * error text. It then builds and shows the dialog on activity.dialogBuilder and attaches
 * TemplateItemClickListener to the list.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.util.SoapRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 模版Dialog
 *
 */
final class TemplateDialogClickListener implements View.OnClickListener {
	/** Reply_Template_Activity */
	final Reply_Template_Activity activity;
	/**
	 * @param act Reply_Template_Activity
	 */
	TemplateDialogClickListener(Reply_Template_Activity act) {
		this.activity = act;
	}
	@Override
	public final void onClick(View v) {
		/** 模板列表 */
		View popupView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_title,null);
		TextView textView = (TextView) popupView.findViewById(R.id.myview);
		ProgressBar progressBar = (ProgressBar) popupView.findViewById(R.id.dialog_title_progressbar);
		ListView lv = (ListView) popupView.findViewById(R.id.dialog_title_listView);
		List<String> paramList = new ArrayList<String>();
		// With an empty user id no request is made, so nothing later updates the progress bar,
		// text or list.
		if(!"".equals(AppConfig.currentUserInfo.getUserId())){
			paramList.add(AppConfig.currentUserInfo.getUserId());
			paramList.add("01");  // 模版类型
			SoapRequest request = new SoapRequest(AppConfig.templetBaseUrl2, AppConfig.templetUrl2,"queryTempletByType", paramList);
			// The callback gets this dialog's own views so the reply fills the dialog being built
			// below.
			request.execute(new TemplateListCallback(this, progressBar, textView, lv));
		}
		// A new builder replaces activity.dialogBuilder on each click; TemplateItemClickListener
		// dismisses whichever builder is stored there when a row is tapped.
		this.activity.dialogBuilder = new NiftyDialogBuilder(this.activity, R.style.dialog_untran);
		this.activity.dialogBuilder.withColor(this.activity.getResources().getColor(R.color.main_color))
		.withCancelable(true)
		.applyDefaults()
		.withTitle((CharSequence) null)//标题
		.setCustomView(popupView)
		.withMessage((CharSequence) null)
		.withEffect(DialogEffect.SlideBottom)//动画效果
		.show();//显示dialog
		lv.setOnItemClickListener(new TemplateItemClickListener(this));
	}
}
