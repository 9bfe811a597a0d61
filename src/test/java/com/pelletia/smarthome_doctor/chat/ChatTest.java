/*
 * Drives ChatActivity against the chat client. receive injects a patient's message, open starts
 * the activity for a patient, and the tests follow what the doctor sends through the conversation
 * store, the list rows and ChatActivity.sendChatListener. setUp replaces that listener with one
 * that records each call in replies. The client only moves messages when asyncFetchMessage runs,
 * so this file's await calls it and idles the main looper on every round before testing its
 * condition. tearDown ends the activity and clears the static listener so the next test starts
 * without them.
 */
package com.pelletia.smarthome_doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.chat.activity.AlertDialog;
import com.pelletia.smarthome_doctor.chat.activity.ChatActivity;
import com.pelletia.smarthome_doctor.chat.util.ShowBigImage;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.AppTest;

/** Chat with a patient, and incoming chat messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Each listener call as one comma-joined string: a reply as
	 * success,send,content,name,serviceId, and an end as end,serviceId.
	 */
	private final List<String> replies = new ArrayList<String>();
	/**
	 * Set by open, or by a test that builds the activity itself, so tearDown can close it.
	 */
	private ActivityController<ChatActivity> controller;

	@Before
	public void setUp() {
		// Outgoing messages take their fromname attribute from this user info.
		AppConfig.currentUserInfo.setDoctorName("王志明");
		AppConfig.isLoggedIn = true;
		// Logs in the doctor's chat account, which is "d" plus the doctor id.
		login("d10001");
		ChatActivity.sendChatListener = new ChatActivity.Isendchatlistener() {
			public void isReply(boolean isSuccess, boolean isSend, String content, String name, String serviceId) {
				replies.add(isSuccess + "," + isSend + "," + content + "," + name + "," + serviceId);
			}

			public void isendchat(String serviceId) {
				replies.add("end," + serviceId);
			}
		};
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Runs the exit lifecycle so this activity gets no more chat events during later
			// tests.
			controller.pause().stop().destroy();
		}
		// The listener is static; clearing it keeps a later test from writing into this test's
		// list.
		ChatActivity.sendChatListener = null;
	}

	@Test
	public void doctorReadsAndAnswersThePatient() {
		receive("30001", new TextMessageBody("医生您好，我头疼"));
		ChatActivity chat = open("30001");
		// The list shows the message that arrived before the chat was opened.
		await(() -> rows(chat) == 1);
		assertEquals("张三", ((TextView) chat.findViewById(R.id.tv_actionbar_blue_title)).getText().toString());
		assertEquals("医生您好，我头疼", AppTest.text(row(chat, 0), R.id.tv_chat_content));

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("多喝水，注意休息");
		chat.findViewById(R.id.btn_send).performClick();
		// The doctor's reply is message 2 of the conversation, after the patient's message.
		EMMessage sent = awaitSent("30001", 2);
		assertEquals("多喝水，注意休息", ((TextMessageBody) sent.getBody()).getMessage());
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		assertEquals("30001", sent.getTo());
		// The serviceId from the intent goes out as the tty attribute, and the doctor's name goes
		// out as fromname.
		assertEquals("s-30001", attribute(sent, "tty"));
		assertEquals("王志明", attribute(sent, "fromname"));
		// The reply callback reports success, sent, the text, the patient id and the service id.
		await(() -> replies.contains("true,true,多喝水，注意休息,30001,s-30001"));
		assertTrue(chat.hasUnreadReply);
		// A delivered message hides both the progress bar and the failed mark, and the input box
		// is cleared.
		assertEquals(View.GONE, row(chat, 1).findViewById(R.id.pb_chat_sending).getVisibility());
		assertEquals(View.GONE, row(chat, 1).findViewById(R.id.iv_chat_failed).getVisibility());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// while the chat is open the patient's next message shows here and raises no notification
		notifications().cancelAll();
		receive("30001", new TextMessageBody("好的，谢谢"));
		await(() -> rows(chat) == 3);
		assertEquals("好的，谢谢", AppTest.text(row(chat, 2), R.id.tv_chat_content));
		assertEquals(0, shadowOf(notifications()).size());

		// the answer reached the patient's side of the chat service
		login("30001");
		EMChatManager.getInstance().loadAllConversations();
		EMMessage got = EMChatManager.getInstance().getConversation("d10001").getAllMessages().get(0);
		assertEquals("多喝水，注意休息", ((TextMessageBody) got.getBody()).getMessage());
		assertEquals(EMMessage.Direct.RECEIVE, got.direct);
	}

	@Test
	public void pictureAndVoiceShowTheirProgressAndReachTheConversation() throws IOException {
		ChatActivity chat = open("30002");
		chat.findViewById(R.id.btn_picture).performClick();
		// The picture button asks for content with ACTION_GET_CONTENT; receiveResult hands back
		// the file as a picker would.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = png(new File(chat.getCacheDir(), "photo.png"));
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		EMMessage image = awaitSent("30002", 1);
		assertEquals(EMMessage.Type.IMAGE, image.getType());
		// The percent label reaches 100% during the upload and is hidden once the upload ends.
		await(() -> "100%".equals(AppTest.text(row(chat, 0), R.id.tv_chat_percent)));
		await(() -> row(chat, 0).findViewById(R.id.tv_chat_percent).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(chat, 0).findViewById(R.id.pb_chat_sending).getVisibility());

		// a tap opens the picture from its local file
		row(chat, 0).findViewById(R.id.iv_chat_picture).performClick();
		Intent viewer = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowBigImage.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the local file's Uri as its uri extra.
		assertEquals(Uri.fromFile(picture), viewer.getParcelableExtra("uri"));
		ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, viewer).setup().get();
		assertNotNull(((ImageView) big.findViewById(R.id.image)).getDrawable());
		big.findViewById(R.id.image).performClick();
		assertTrue(big.isFinishing());

		// press to speak, two seconds, release
		View speak = chat.findViewById(R.id.btn_press_to_speak);
		touch(speak, MotionEvent.ACTION_DOWN);
		assertEquals("松开 发送", ((TextView) speak).getText().toString());
		// Advances the main looper's clock two seconds between press and release; the voice body
		// below reports this as a length of 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(speak, MotionEvent.ACTION_UP);
		EMMessage voice = awaitSent("30002", 2);
		assertEquals(2, ((VoiceMessageBody) voice.getBody()).getLength());
		await(() -> replies.contains("true,true,REPLYCONTENT_VOICE,30002,s-30002"));
		await(() -> "100%".equals(AppTest.text(row(chat, 1), R.id.tv_chat_percent)));
		// The row shows the voice length in seconds followed by a double-quote mark.
		assertEquals("2\"", AppTest.text(row(chat, 1), R.id.tv_chat_voice_length));

		// a short press sends nothing
		touch(speak, MotionEvent.ACTION_DOWN);
		// Releasing with no time between press and release is too short: it shows a toast and the
		// conversation still holds two messages.
		touch(speak, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertEquals(2, EMChatManager.getInstance().getConversation("30002").getAllMessages().size());
	}

	@Test
	public void patientsPictureIsFetchedIntoTheCacheWhenTapped() throws IOException {
		File remote = png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "remote.png"));
		// The first picture points at an existing file; the second points at a path that does not
		// exist.
		receive("30007", new ImageMessageBody(Uri.fromFile(remote).toString(), "s3cr3t"));
		receive("30007", new ImageMessageBody(Uri.fromFile(new File("/nonexistent/remote.png")).toString(), "s3cr3t"));
		ChatActivity chat = open("30007");
		await(() -> rows(chat) == 2);
		ShowBigImage viewer = viewer(chat, 0);
		await(() -> viewer.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
		assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
		// The fetched picture lands under chat_images in the cache as a single file of the
		// source's size.
		File[] cached = new File(viewer.getCacheDir(), "chat_images").listFiles();
		assertEquals(1, cached.length);
		assertEquals(remote.length(), cached[0].length());
		// a picture the chat service no longer holds
		ShowBigImage missing = viewer(chat, 1);
		await(() -> missing.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
		assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
	}

	/** The viewer that a tap on the picture of row n opens. */
	private static ShowBigImage viewer(ChatActivity chat, int n) {
		// The tap starts ShowBigImage; its intent is then built into a real activity for the test
		// to watch.
		row(chat, n).findViewById(R.id.iv_chat_picture).performClick();
		return Robolectric.buildActivity(ShowBigImage.class, shadowOf(chat).getNextStartedActivity()).setup().get();
	}

	@Test
	public void failedSendShowsTheFailedMarkAndTheToast() {
		// With an empty patient id, the test expects the send to fail.
		ChatActivity chat = open("");
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("您好");
		chat.findViewById(R.id.btn_send).performClick();
		await(() -> rows(chat) == 1 && row(chat, 0).findViewById(R.id.iv_chat_failed).getVisibility() == View.VISIBLE);
		await(() -> "发送失败请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, row(chat, 0).findViewById(R.id.pb_chat_sending).getVisibility());
		// A failed send calls no listener and leaves hasUnreadReply false.
		assertTrue(replies.isEmpty());
		assertTrue(!chat.hasUnreadReply);
	}

	@Test
	public void longPressDeletesTheMessageAfterTheConfirmation() {
		receive("30003", new TextMessageBody("第一条"));
		receive("30003", new TextMessageBody("第二条"));
		ChatActivity chat = open("30003");
		await(() -> rows(chat) == 2);
		// A long press on the bubble starts AlertDialog as an activity for result with request
		// code 5.
		row(chat, 1).findViewById(R.id.ll_chat_bubble).performLongClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult confirm = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(AlertDialog.class.getName(), confirm.intent.getComponent().getClassName());
		assertEquals(5, confirm.requestCode);
		assertEquals("确定删除这条消息吗？", confirm.intent.getStringExtra("msg"));
		assertEquals("操作确认", confirm.intent.getStringExtra("title"));

		// cancel keeps it, OK hands the row back
		AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, confirm.intent).setup().get();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		dialog = Robolectric.buildActivity(AlertDialog.class, confirm.intent).setup().get();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// Passing the OK result and the dialog's result intent back to the chat deletes row 1 from
		// the list and from the conversation.
		shadowOf(chat).receiveResult(confirm.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());

		assertEquals(1, rows(chat));
		assertEquals("第一条", AppTest.text(row(chat, 0), R.id.tv_chat_content));
		assertEquals(1, EMChatManager.getInstance().getConversation("30003").getAllMessages().size());
	}

	@Test
	public void endingTheConsultationTellsTheWorkDesk() {
		ChatActivity chat = open("30004");
		chat.findViewById(R.id.btn_end_consult).performClick();
		EMMessage end = awaitSent("30004", 1);
		// Ending the consultation sends the text ActionCode01 to the patient and reports the end
		// to the listener with the service id.
		assertEquals("ActionCode01", ((TextMessageBody) end.getBody()).getMessage());
		await(() -> replies.contains("end,s-30004"));
		assertEquals("已请患者评价并确认结束本次咨询！", AppTest.text(row(chat, 0), R.id.tv_chat_content));
	}

	@Test
	public void messageWithNoChatOpenNotifiesAndTheTapOpensTheChat() throws IOException {
		// the patient's photo as the work desk caches it: <sd card>/samplecache/<patient><time>
		MyApplication.imageCacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "samplecache");
		MyApplication.imageCacheDir.mkdirs();
		File photo = png(new File(MyApplication.imageCacheDir, "30005" + "20240101"));
		receive("30005", new TextMessageBody("在吗"));
		// No chat is open, so the message posts a notification.
		await(() -> shadowOf(notifications()).size() == 1);
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		// The text gives the number of patients and messages, one of each here.
		assertEquals("1个患者，发来了1条消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("张三", tap.getStringExtra("patient_name"));
		assertEquals("30005", tap.getStringExtra("patient_id"));
		assertEquals("s-30005", tap.getStringExtra("serviceId"));
		// The cached photo's path is put into the tap intent as a file Uri string.
		assertEquals(Uri.fromFile(photo).toString(), tap.getStringExtra("patient_photo"));

		// the tapped chat shows the message
		controller = Robolectric.buildActivity(ChatActivity.class, tap).setup();
		await(() -> rows(controller.get()) == 1);
	}

	@Test
	public void eachPassThroughMessageShowsOneToast() {
		// Baseline, because the toast count includes toasts shown before this test's messages.
		int shown = ShadowToast.shownToastCount();
		for (String action : new String[] {"患者已付款", "患者已评价"}) {
			// Each CMD message carries an action string and must show it as one toast, with no
			// notification.
			EMChatManager.getInstance().receiveMessage(new EMMessage(EMMessage.Type.CMD, EMMessage.Direct.RECEIVE,
					"30006", null, new CmdMessageBody(action)));
		}
		await(() -> "患者已评价".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(shown + 2, ShadowToast.shownToastCount());
		assertEquals(0, shadowOf(notifications()).size());
	}

	/**
	 * Builds the intent with the extras ChatActivity reads; serviceId is "s-" plus the patient id,
	 * which the asserts look for.
	 */
	private ChatActivity open(String patientId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("patient_name", "张三");
		intent.putExtra("patient_photo", "");
		intent.putExtra("patient_id", patientId);
		intent.putExtra("serviceId", "s-" + patientId);
		controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		return controller.get();
	}

	private static void login(String user) {
		final boolean[] done = new boolean[1];
		// login reports back through the callback, and asyncFetchMessage runs the client's pending
		// work so the callback has fired before the assert.
		EMChatManager.getInstance().login(user, user, new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code, String msg) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		EMChatManager.getInstance().asyncFetchMessage(null);
		assertTrue(done[0]);
	}

	/** A patient's message reaches the doctor logged in. */
	private static void receive(String patient, com.easemob.chat.MessageBody body) {
		// An ImageMessageBody gets the IMAGE type and anything else gets TXT; the attributes set
		// the sender name, time and service that the app reads.
		EMMessage message = new EMMessage(body instanceof ImageMessageBody ? EMMessage.Type.IMAGE : EMMessage.Type.TXT,
				EMMessage.Direct.RECEIVE, patient, null, body);
		message.setAttribute("fromname", "张三");
		message.setAttribute("time", "20240101");
		message.setAttribute("tty", "s-" + patient);
		EMChatManager.getInstance().receiveMessage(message);
		// Delivers the message before receive returns.
		EMChatManager.getInstance().asyncFetchMessage(null);
	}

	/** The conversation's message number n (1-based), once it has n and the last is sent. */
	private static EMMessage awaitSent(String patient, int n) {
		// Waits for message n to exist and have SUCCESS status, since a message is stored before
		// its send completes.
		await(() -> {
			List<EMMessage> all = EMChatManager.getInstance().getConversation(patient).getAllMessages();
			return all.size() >= n && all.get(n - 1).status == EMMessage.Status.SUCCESS;
		});
		return EMChatManager.getInstance().getConversation(patient).getAllMessages().get(n - 1);
	}

	private static String attribute(EMMessage message, String key) {
		// getStringAttribute throws for a key the message lacks; this helper then returns null.
		try {
			return message.getStringAttribute(key);
		} catch (Exception e) {
			return null;
		}
	}

	private static int rows(ChatActivity chat) {
		return ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount();
	}

	/** The list's view of a row, as laid out now. */
	private static View row(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		// Measures and lays out the list at 480 by 1600 so its row views exist; before a layout,
		// getChildAt has no child for the row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		// Children are indexed from the first visible row, so the position is offset by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// One pointer at (1,1), with down time and event time both set to now.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Writes the bytes decoded from the Base64 constant to file and returns the file, so tests
	 * have a picture file on disk.
	 */
	static File png(File file) throws IOException {
		byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();
		return file;
	}

	/** Waits for cond, fetching the messages the chat server holds for the doctor each round. */
	static void await(BooleanSupplier cond) {
		// Each round fetches the messages the server holds, runs the main looper, then tests cond;
		// AppTest.awaitTicking repeats the round.
		AppTest.awaitTicking(() -> {
			EMChatManager.getInstance().asyncFetchMessage(null);
			shadowOf(Looper.getMainLooper()).idle();
			return cond.getAsBoolean();
		});
	}
}
