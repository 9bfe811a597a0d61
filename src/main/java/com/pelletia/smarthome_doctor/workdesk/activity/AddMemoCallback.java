/*
 * Handles the server's reply to a memo post. A null reply, "error" or "0" shows the error dialog.
 * "1" hands the memo text and the activity's itemPosition back to the calling screen as an OK
 * result, then closes this screen. Any other reply does nothing.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.app.Activity;
import android.content.Intent;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

final class AddMemoCallback implements NetCallback {
	final WorkDesk_AddMemoActivity activity;

	private final String memoInfo;

	AddMemoCallback(WorkDesk_AddMemoActivity activity, String memoInfo) {
		this.activity = activity;
		this.memoInfo = memoInfo;
	}

	@Override
	public final void onCallback(String result) {
		if (result == null || result.toString().equals("error")) {
			// 弹出提示框
			activity.showConfirmDialog(activity.getString(R.string.error));

		} else {
			// 发表备忘成功
			if (!"".equals(result) && "1".equals(result)) {
				Intent mIntent = new Intent();
				mIntent.putExtra("addMemoInfo", memoInfo);
				// The caller gets back the position the activity holds, together with the memo
				// text passed to the constructor.
				mIntent.putExtra("itemposition", activity.itemPosition);
				// 设置结果，并跳转回主页面
				activity.setResult(Activity.RESULT_OK, mIntent);
				activity.finish();
			} else if (!"".equals(result) && "0".equals(result)) {
				// 发布备忘失败
				activity.showConfirmDialog(activity.getString(R.string.error));
			}

		}

	}
};
