/*
 * Full-screen image viewer. It reads an image address from the "url" extra, loads it into a
 * PhotoView through the application's image loader, and closes when the image is tapped. It
 * ignores the base class's local broadcasts.
 */
package com.pelletia.smarthome_doctor.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelletia.smarthome_doctor.util.photoview.PhotoView;
import com.example.smarthome_doctor.R;

public class ShowBitImageUtil extends BaseActivity implements View.OnClickListener {
	private PhotoView photoView;
	private String imageUrl;

	@Override
	public void onReceiveBroadcast(Context context, Intent intent){
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_image:
			ShowBitImageUtil.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showbit_image);
		AppConfig.selectedIndex=0;
		photoView=(PhotoView)findViewById(R.id.show_image);
		photoView.setOnClickListener(this);
		Intent intent = getIntent();
		imageUrl=intent.getStringExtra("url");

		// myApplication is set by BaseActivity.onCreate, so this line relies on the super call
		// above.
		myApplication.imageLoader.displayImage(imageUrl, photoView,myApplication.secondaryImageOptions);
	}
}
