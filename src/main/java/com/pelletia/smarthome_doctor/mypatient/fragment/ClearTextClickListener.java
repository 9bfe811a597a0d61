/*
 * Click listener that holds a MypatientAllFragment and, on each click, sets that fragment's
 * searchEdit text to the empty string.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.view.View;

/**
 * 功能:搜索输入框清空按钮响应.
 * */
final class ClearTextClickListener implements View.OnClickListener{
	final MypatientAllFragment fragment;
	ClearTextClickListener(MypatientAllFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.searchEdit.setText("");
	}
	
}
