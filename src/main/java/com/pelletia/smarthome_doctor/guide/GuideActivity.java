package com.pelletia.smarthome_doctor.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelletia.smarthome_doctor.R;

/**
 * 使用指南: the usage guide, opened from the side menu with extra flag = true; its button returns
 * to the screen that opened it.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/** True when opened from the side menu. */
	boolean fromMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		fromMenu = getIntent().getBooleanExtra("flag", false);
		findViewById(R.id.guide_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
