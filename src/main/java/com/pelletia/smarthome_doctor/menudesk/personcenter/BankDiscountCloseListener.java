/*
 * Click handler that first dismisses whatever dialog activity.dialog holds at that moment and then
 * finishes the bank screen.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

/**
 * 弹出框按钮事件处理：关闭对话框并结束页面
 */
final class BankDiscountCloseListener implements View.OnClickListener {
	final PersonalCenter_BankDiscount_Activity activity;

	BankDiscountCloseListener(PersonalCenter_BankDiscount_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.finish();
	}
}
