/*
 * Checks that a picture message in a chat record opens the full-screen image viewer and that one
 * tap on the picture closes it. The test writes a PNG to the app cache and appends a picture
 * message for it to service 50009 in the backend data. It opens the record screen with the extras
 * its record button sends and clicks the picture in the third row. Then it opens the viewer from
 * the captured intent, whose url extra must be the file's URI.
 */
package com.pelletia.smarthome_doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.ShowBitImageUtil;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_ChatRecordDetail_Activity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The chat record's picture viewer (the chat screen's viewer is in ChatTest). */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

	@Test
	public void chatRecordPictureOpensFullScreenAndATapCloses() throws IOException {
		AppTest.session("10001");
		File picture = ChatTest.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.png"));
		// The backend data is read and written only while holding its lock.
		synchronized (TestBackend.data()) {
			JsonObject m = new JsonObject();
			m.addProperty("comment", Uri.fromFile(picture).toString());
			m.addProperty("commenttype", "01");
			m.addProperty("name", "孙伟");
			m.addProperty("sendType", "00");
			m.addProperty("sendtime", "2015-05-20 10:50:00");
			m.addProperty("doctorPhoto", "");
			m.addProperty("isAppraise", "0");
			TestBackend.data().find("services", "serviceId", "50009").getAsJsonArray("messages").add(m);
		}
		// as the chat card's record button opens it
		Intent record = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_ChatRecordDetail_Activity.class)
				.putExtra("patient_name", "孙伟").putExtra("patient_photo", "").putExtra("serviceId", "50009");
		WorkDesk_ChatRecordDetail_Activity a = AppTest.open(WorkDesk_ChatRecordDetail_Activity.class, record);
		ListView chat = (ListView) a.findViewById(R.id.listChatInfo);
		// The appended message is expected as the last of three entries, so row index 2 holds the
		// picture.
		AppTest.await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 3);
		chat.getAdapter().getView(2, null, chat).findViewById(R.id.pic_wz).performClick();
		Intent big = AppTest.next(a, ShowBitImageUtil.class);
		assertEquals(Uri.fromFile(picture).toString(), big.getStringExtra("url"));

		// Setting a non-zero value first lets the next assertion show that opening the viewer
		// resets selectedIndex to 0.
		AppConfig.selectedIndex = 3;
		ShowBitImageUtil viewer = AppTest.open(ShowBitImageUtil.class, big);
		assertEquals(0, AppConfig.selectedIndex);
		// Runs the main looper's pending tasks before the tap is made.
		shadowOf(Looper.getMainLooper()).idle();
		viewer.findViewById(R.id.show_image).performClick();
		assertTrue(viewer.isFinishing());
		AppTest.closeAll();
	}
}
