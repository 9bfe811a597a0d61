/*
 * Click listener for the bank discount activity: it first dismisses the activity's dialog and then
 * finishes the activity itself, so both close on one tap.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

 /**
  * 关闭对话框并结束活动的点击事件
  */
 final class BankDiscountCloseClickListener implements View.OnClickListener{
	 
	 /** 次级活动 */
	private final PersonalCenter_BankDiscount_Activity activity;
	 
	 BankDiscountCloseClickListener(PersonalCenter_BankDiscount_Activity activity){
		 this.activity = activity;
	 }

	@Override
    public void onClick(View view)
    {
		activity.dialog.dismiss();
		activity.finish();
    }
}
