package com.pelletia.smarthome_doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.chat.util.ShowBigImage;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.ShowBitImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Issue 12 job 5: the chat picture viewers. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

	@Test
	public void localPictureShowsAndATapCloses() throws IOException {
		File picture = ChatTest.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png"));
		ShowBigImage viewer = open(new Intent().putExtra("uri", Uri.fromFile(picture)));
		assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
		viewer.findViewById(R.id.image).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void pictureOnlyTheChatServiceHoldsIsFetchedIntoTheCache() throws IOException {
		File remote = ChatTest.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "remote.png"));
		ShowBigImage viewer = open(new Intent().putExtra("uri", Uri.fromFile(new File("/nonexistent.png")))
				.putExtra("secret", "s3cr3t").putExtra("remotepath", Uri.fromFile(remote).toString()));
		ChatTest.await(() -> viewer.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
		assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
		File[] cached = new File(viewer.getCacheDir(), "chat_images").listFiles();
		assertEquals(1, cached.length);
		assertEquals(remote.length(), cached[0].length());
	}

	@Test
	public void missingRemotePictureSaysSo() {
		ShowBigImage viewer = open(new Intent().putExtra("secret", "s3cr3t")
				.putExtra("remotepath", Uri.fromFile(new File("/nonexistent/remote.png")).toString()));
		ChatTest.await(() -> viewer.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
		assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void workDeskChatPictureOpensFullScreenAndATapCloses() {
		AppConfig.selectedIndex = 3;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBitImageUtil.class)
				.putExtra("url", "file:///nonexistent.png");
		ShowBitImageUtil viewer = Robolectric.buildActivity(ShowBitImageUtil.class, intent).setup().get();
		assertEquals(0, AppConfig.selectedIndex);
		shadowOf(Looper.getMainLooper()).idle();
		viewer.findViewById(R.id.show_image).performClick();
		assertTrue(viewer.isFinishing());
	}

	private static ShowBigImage open(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImage.class).putExtras(extras);
		return Robolectric.buildActivity(ShowBigImage.class, intent).setup().get();
	}
}
