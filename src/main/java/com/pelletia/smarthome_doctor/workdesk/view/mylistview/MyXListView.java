package com.pelletia.smarthome_doctor.workdesk.view.mylistview;

import android.content.Context;
import android.util.AttributeSet;

import com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView;

/**
 * XListView whose refresh-time line can be set by the caller before the first refresh.
 */
public class MyXListView extends XListView {

	public MyXListView(Context context) {
		super(context);
	}

	public MyXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置下拉提示里的刷新时间文字
	 */
	public void setfirstFreshTime(String time) {
		setRefreshTimeText(time);
	}

}
