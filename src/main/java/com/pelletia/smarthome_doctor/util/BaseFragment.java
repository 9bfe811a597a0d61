package com.pelletia.smarthome_doctor.util;

import android.app.Fragment;
import android.view.View;

import com.pelletia.smarthome_doctor.MyApplication;

/**
 * 页面 Fragment 的基类: the application object, click dispatch and the refresh hooks that the
 * menu and the lists call. The hooks do nothing unless a page overrides them.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	public MyApplication app = MyApplication.getInstance();

	@Override
	public void onClick(View v) {
	}

	/** 刷新页面数据 */
	public void refreshData() {
	}

	/** 重新加载列表 */
	public void reloadData() {
	}

	/** 加载数据 */
	public void loadData() {
	}
}
