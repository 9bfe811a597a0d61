/*
 * Shows one chat picture full screen. It uses the local file from the uri extra when that file
 * exists. Otherwise it downloads remotepath through ImageDownloadTask, with the loading bar shown
 * until onDownloaded. Without either extra it shows the default image. A tap on the picture closes
 * the screen.
 */
package com.pelletia.smarthome_doctor.chat.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.photoview.PhotoView;

import java.io.File;

/**
 * 查看聊天大图: extra uri (a picture on this device), or secret and remotepath (the copy the chat
 * service keeps, fetched into the cache first). A tap closes the screen.
 */
public class ShowBigImage extends BaseActivity {

	PhotoView image;
	ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		image = (PhotoView) findViewById(R.id.image);
		loadingBar = (ProgressBar) findViewById(R.id.pb_load_local);
		image.setOnClickListener(this);

		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		if (uri != null && new File(uri.getPath()).exists()) {
			show(new File(uri.getPath()));
		} else if (remotePath != null) {
			loadingBar.setVisibility(View.VISIBLE);
			new ImageDownloadTask(this, new File(getCacheDir(), "chat_images")).execute(remotePath,
					getIntent().getStringExtra("secret"));
		} else {
			image.setImageResource(R.drawable.default_image);
		}
	}

	/** Shows the picture, scaled down to about the screen's size. */
	void show(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, without decoding any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int sample = 1;
		// The sample doubles while halving once more would still leave a side at least the
		// screen's size. For 4000x3000 on a 1080x1920 screen: 2000 is at least 1080, so the sample
		// becomes 2; then 1000 and 750 are both smaller, so the loop stops and decodes 2000x1500.
		while (options.outWidth / (sample * 2) >= metrics.widthPixels
				|| options.outHeight / (sample * 2) >= metrics.heightPixels) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
	}

	/** The download ended: the file, or null when it failed. */
	void onDownloaded(File file) {
		// The loading bar is hidden whether the download succeeded or failed.
		loadingBar.setVisibility(View.GONE);
		if (file != null) {
			show(file);
		} else {
			image.setImageResource(R.drawable.default_image);
			Toast.makeText(this, R.string.chat_image_load_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only a tap on the picture closes the screen.
		if (v.getId() == R.id.image) {
			finish();
		}
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}
}
