/*
 * Tests the push path from a PushManager.ACTION_MESSAGE broadcast through PushMessageReceiverNEW.
 * Login must register the device's push ids with the backend. Each message carries a two-digit
 * code before a colon, and the test checks whether it reaches the work-desk or question listeners,
 * posts a notification, or is dropped. The receiver's listener lists are static and shared across
 * tests in the process, so setUp clears them and adds one listener that records each work-desk
 * message, and tearDown removes it. push delivers a message and idles the main looper, so the
 * receiver has run before the checks.
 */
package com.pelletia.smarthome_doctor.baidupush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.Wd;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_QuestionDetail_Activity;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskFragment;
import com.pelletia.smarthome_doctor.workdesk.po.QuestionMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;
import testsupport.TestBackend;

/** Push registration and push messages (PushMessageReceiverNEW, as the manifest declares it). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	/**
	 * Each work-desk callback is stored as code|message, so toString of the whole list can be
	 * compared in one assert.
	 */
	private final List<String> workDesk = new ArrayList<String>();
	private final PushMessageReceiverNEW.onWorkDeskMessageListener workDeskListener =
			new PushMessageReceiverNEW.onWorkDeskMessageListener() {
				public void onNewMessage(String code, String message) {
					workDesk.add(code + "|" + message);
				}
			};

	@Before
	public void setUp() {
		TestBackend.reset();
		app = RuntimeEnvironment.getApplication();
		// Most tests need a logged-in session; the login test and the logged-out test clear it
		// themselves.
		AppConfig.isLoggedIn = true;
		// screens of earlier tests in this sandbox are gone
		PushMessageReceiverNEW.workDeskListeners.clear();
		PushMessageReceiverNEW.questionListeners.clear();
		PushMessageReceiverNEW.workDeskListeners.add(workDeskListener);
	}

	@After
	public void tearDown() {
		PushMessageReceiverNEW.workDeskListeners.remove(workDeskListener);
		PushMessageReceiverNEW.questionListeners.clear();
	}

	@Test
	public void loginRegistersThisDeviceForPush() {
		// Starts logged out so the login screen runs its whole login flow.
		AppConfig.isLoggedIn = false;
		PersonalCenter_Logining_Activity login = Robolectric.setupActivity(PersonalCenter_Logining_Activity.class);
		((EditText) login.findViewById(R.id.phone_edittext)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_bt).performClick();
		// Registration reaches the backend after login completes, so the test waits until the
		// doctor record gains a pushUserId.
		AppTest.await(() -> {
			synchronized (TestBackend.data()) {
				return TestBackend.data().doctor("10001").has("pushUserId");
			}
		});
		synchronized (TestBackend.data()) {
			JsonObject doctor = TestBackend.data().doctor("10001");
			assertEquals("android", doctor.get("pushPlatform").getAsString());
			// The channel id stored on the server must equal the one kept in the device's
			// pushservice_channel preferences.
			assertEquals(app.getSharedPreferences("pushservice_channel", 0).getString("channel_id", null),
					doctor.get("pushChannelId").getAsString());
			assertTrue(doctor.get("pushUserId").getAsString().length() > 0);
		}
		// the doctor is logged in to chat as "d" + id: a message sent now comes from there
		EMMessage sent = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.SEND, null, "20001",
				new TextMessageBody("您好"));
		// The message is sent with a null sender so the client fills it in with the logged-in
		// account; asyncFetchMessage runs the client's pending work so the send has finished
		// before the asserts.
		EMChatManager.getInstance().sendMessage(sent, null);
		EMChatManager.getInstance().asyncFetchMessage(null);
		assertEquals("d10001", sent.getFrom());
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
	}

	@Test
	public void workDeskPushReloadsTheWorkDeskAndNotifies() {
		// Braces around the text are still parsed into code 01 and the text, as the next assert
		// shows.
		push("{01:您有新的图文咨询}");
		assertEquals("[01|您有新的图文咨询]", workDesk.toString());
		// The notification id is 0 here; question pushes use id 1 and the login prompt uses id 2
		// in the tests below.
		Notification n = shadowOf(notifications()).getNotification(0);
		assertEquals("您有新的图文咨询", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// cometype 1 on the tap intent is what makes MainActivity show the work desk (see
		// MainActivityTest).
		assertEquals(1, tap.getIntExtra("cometype", 0));
		assertEquals("test_str", tap.getStringExtra("test_str"));
	}

	@Test
	public void workDeskPushReloadsTheOpenWorkDeskList() {
		Wd.login("10001");
		WorkDeskFragment desk = Wd.host();
		// The desk's first page fragment and its view are created asynchronously, so the test
		// waits for both before reading its list.
		AppTest.await(() -> desk.fragments[0] != null && desk.fragments[0].getView() != null);
		ListView items = (ListView) desk.fragments[0].getView().findViewById(R.id.listView);
		AppTest.await(() -> items.getAdapter() != null && AppTest.texts(items).contains("刘德华"));
		// The patient added below must not be listed before the push.
		assertTrue(!AppTest.texts(items).contains("吴国强"));
		// a new consultation reaches the server, and its push the device
		synchronized (TestBackend.data()) {
			// Copies an existing service with a new id, patient and time, so the server holds one
			// more consultation for this doctor.
			JsonObject service = TestBackend.data().find("services", "serviceId", "50001").deepCopy();
			service.addProperty("serviceId", "50099");
			service.addProperty("userId", "20005");
			service.addProperty("time", "2015-06-06 10:00:00");
			TestBackend.data().add("services", service);
		}
		// The push carries no list data; the new patient shows only if the listener reloads the
		// list from the server.
		push("01:您有新的图文咨询");
		AppTest.await(() -> AppTest.texts(items).contains("吴国强"));
		Wd.closeAll();
	}

	@Test
	public void questionPushReachesTheOpenQuestionScreensElseNotifies() {
		// Code 05 carries the question as JSON after the colon.
		String question = "05:{\"ID\":\"c1\",\"name\":\"张三\",\"question\":\"咳嗽\",\"time\":\"2015-01-01 10:00:00\"}";
		push(question);
		// With no question listener registered, the receiver posts notification id 1.
		Notification n = shadowOf(notifications()).getNotification(1);
		assertEquals("全科咨询:咳嗽", n.tickerText.toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WorkDesk_QuestionDetail_Activity.class.getName(), tap.getComponent().getClassName());
		assertEquals("c1", tap.getStringExtra("consultId"));
		assertEquals("02", tap.getStringExtra("entry_mode"));
		assertEquals("张三", tap.getStringExtra("ShpUserName"));
		// The receiver also stores the consult id in AppConfig.currentAccount.
		assertEquals("c1", AppConfig.currentAccount);

		// with a question screen open, only it gets the question
		notifications().cancelAll();
		final List<QuestionMessage> got = new ArrayList<QuestionMessage>();
		PushMessageReceiverNEW.questionListeners.add(new PushMessageReceiverNEW.onQuestionMessageListener() {
			public void onNewMessage(QuestionMessage questionMessage) {
				got.add(questionMessage);
			}
		});
		push(question);
		// A registered question listener takes the question, and no notification is posted.
		assertEquals(1, got.size());
		assertEquals("咳嗽", got.get(0).getQuestion());
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void pushWhileLoggedOutAsksToLogIn() {
		AppConfig.isLoggedIn = false;
		push("01:您有新的图文咨询");
		// While logged out the work-desk listeners get nothing, and notification id 2 asks the
		// doctor to log in.
		assertTrue(workDesk.isEmpty());
		Notification n = shadowOf(notifications()).getNotification(2);
		assertEquals("您有待处理的消息，请登录查看!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(PersonalCenter_Logining_Activity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void switchOffStillReloadsButPostsNothing() {
		// Turns off the notification switch in the preferences the app reads it from.
		app.getSharedPreferences("switch_button_status", 0).edit().putBoolean("switch_information", false).commit();
		push("07:监测数据异常");
		// Listeners still get code 07 with the switch off; only the notification is suppressed.
		assertEquals("[07|监测数据异常]", workDesk.toString());
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void messagesWithoutACodeOrWithCode03AreDropped() {
		// A message without a colon and a message with code 03 are both dropped, with no listener
		// call and no notification.
		push("没有冒号的消息");
		push("03:其他");
		assertTrue(workDesk.isEmpty());
		assertEquals(0, shadowOf(notifications()).size());
		// getNotification returns null for an id that has nothing posted.
		assertNull(shadowOf(notifications()).getNotification(0));
	}

	/** The push service delivers a pass-through message to the app. */
	private void push(String message) {
		Intent intent = new Intent(PushManager.ACTION_MESSAGE);
		// setPackage limits delivery to this app's own receivers, as the manifest declares them.
		intent.setPackage(app.getPackageName());
		intent.putExtra("message_string", message);
		app.sendBroadcast(intent);
		// Idling the main looper runs the receiver before push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
