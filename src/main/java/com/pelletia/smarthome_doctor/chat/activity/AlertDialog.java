package com.pelletia.smarthome_doctor.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;

/**
 * 确认对话框 (shown as a dialog): extras title, msg, cancel (whether there is a cancel button) and
 * position. OK returns RESULT_OK with the position; cancel or back returns RESULT_CANCELED.
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_alert_dialog);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", -1);
		String title = intent.getStringExtra("title");
		TextView titleView = (TextView) findViewById(R.id.title);
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.alert_message)).setText(intent.getStringExtra("msg"));
		View cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			setResult(RESULT_OK, new Intent().putExtra("position", position));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
