/*
 * Builds loading dialogs from the loading layout, showing a message supplied by the caller. Both
 * factory methods are static but read a static context that only the constructor sets, so an
 * instance must be created with a suitable context first. Each new instance replaces that context
 * for all later calls. The two dialogs differ in whether the back key can dismiss them and in how
 * large their content is laid out.
 */
package com.pelletia.smarthome_doctor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.smarthome_doctor.R;

public class Myprogress {
	private static Context context;

	public Myprogress(Context context) {
		this.context = context;
	}

	public static Dialog createDialog(String loadText) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null);// 得到加载view
		// Only the Dialog_View part of the inflated tree becomes the dialog content, and the
		// message text view is found in the same tree.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.Dialog_View);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingText);
		tipTextView.setText(loadText);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return loadingDialog;

	}

	public static Dialog createUncancelableDialog(String loadText) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.Dialog_View);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.loadingText);
		tipTextView.setText(loadText);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);// 是否可以按“返回键”消失
		// Unlike createDialog, the content fills the dialog window, and the dialog can be closed
		// only from code.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;
	}

}
