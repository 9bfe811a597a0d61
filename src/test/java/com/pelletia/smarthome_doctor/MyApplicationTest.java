package com.pelletia.smarthome_doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.pelletia.smarthome_doctor.chatlib.helper.BaseChatHelper;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application starts as the code says; the chat notification switch. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void onCreateStartsImageLoaderPrefsAndChat() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());
		assertSame(ImageLoader.getInstance(), app.imageLoader);
		assertNotNull(app.primaryImageOptions);
		assertEquals(0, app.getSharedPreferences("firstTimeTohere", 0).getInt("firstTimeTohere", -1));
		assertTrue(app.isFirstUpdate);
		// the chat helper the application made is the one the chat code reaches, started for this app
		assertSame(MyApplication.appHelper, BaseChatHelper.getInstance());
		assertSame(app, MyApplication.appHelper.appContext);
		assertTrue(MyApplication.appHelper.getNotifier() instanceof Notifier);
		assertTrue(MyApplication.appHelper.getModel() instanceof DemoHXSDKModel);
	}

	@Test
	public void notificationSwitchOffPostsNothing() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("switch_button_status", 0).edit().putBoolean("switch_information", false).commit();
		// the push prefs read first must not stand in for the switches (one cached prefs file before)
		app.getDefaultPrefs();
		AppConfig.isLoggedIn = false;
		MyApplication.appHelper.activities.clear(); // no chat screen open (screens of earlier tests in this JVM)

		final boolean[] loggedIn = new boolean[1];
		EMChatManager.getInstance().login("d7002", "d7002", new EMCallBack() {
			public void onSuccess() {
				loggedIn[0] = true;
			}

			public void onError(int code, String msg) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.RECEIVE, "p7002", "d7002",
				new TextMessageBody("医生您好"));
		message.setAttribute("fromname", "张三");
		EMChatManager.getInstance().receiveMessage(message);
		EMChatManager.getInstance().asyncFetchMessage(null); // returns once the message is delivered
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(loggedIn[0]);
		assertEquals(1, EMChatManager.getInstance().getConversation("p7002").getAllMessages().size());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
