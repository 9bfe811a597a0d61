/*
 * Exercises the doctor's reminder list and the chat record of a finished consultation, both run as
 * full activities against the shared test backend. Each test logs in doctor 10001, opens the
 * screen with the extras it reads, and waits until the list's adapter has the expected row count.
 * It then checks the rendered text and what the backend stored. Wd.closeAll runs after every test.
 */
package com.pelletia.smarthome_doctor.workdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_ChatRecordDetail_Activity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_DetailActivity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_kindlyReminderActivity;
import com.pelletia.smarthome_doctor.workdesk.adapter.ChatMsgViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The kindly reminders and the chat record of a graphic consultation with its follow-up questions. */
@RunWith(RobolectricTestRunner.class)
public class ReminderChatRecordTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed.
        Wd.closeAll();
    }

    @Test
    public void remindersAreListedAndMarkedRead() {
        Wd.login("10001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_kindlyReminderActivity.class);
        // The DoctorID extra decides whose reminders are fetched; the next test passes an unknown
        // id while logged in as 10001.
        i.putExtra("DoctorID", "10001");
        WorkDesk_kindlyReminderActivity a = AppTest.open(WorkDesk_kindlyReminderActivity.class, i);
        ListView list = (ListView) a.findViewById(R.id.kind_ly_listview);
        AppTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String shown = AppTest.texts(list);
        // Comparing index positions in the joined row text checks the order of the two notices;
        // the message argument prints the whole text on failure.
        assertTrue(shown, shown.indexOf("您的本月服务收入已结算") < shown.indexOf("系统将于本周六凌晨维护两小时。"));
        // Opening the list must mark reminder 1 as read (ischeck 1) on the backend. This can land
        // after the rows show, so it is awaited.
        AppTest.await(() -> "1".equals(AppTest.server("reminders", "id", "1", "ischeck")));
    }

    @Test
    public void unknownDoctorGetsTheServerNotice() {
        Wd.login("10001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_kindlyReminderActivity.class);
        i.putExtra("DoctorID", "99999");
        AppTest.open(WorkDesk_kindlyReminderActivity.class, i);
        // An unknown doctor id brings up the server notice dialog rather than an empty list.
        AppTest.awaitDialog("服务器未响应，请稍后重试");
    }

    @Test
    public void chatRecordOpensFromTheCardAndTakesFiveFollowUps() {
        Wd.login("10001");
        Intent t = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_DetailActivity.class);
        t.putExtra("ShpUserId", "20003");
        t.putExtra("IsEmpowerDoctor", "1");
        t.putExtra("ShpUserName", "孙伟");
        t.putExtra("patient_phone", "13900000013");
        WorkDesk_DetailActivity timeline = AppTest.open(WorkDesk_DetailActivity.class, t);
        ListView cards = (ListView) timeline.findViewById(R.id.listView);
        AppTest.await(() -> cards.getAdapter() != null && AppTest.texts(cards).contains("已请患者评价并确认结束本次咨询"));
        // The chat-record button on the finished consultation's card starts the record screen with
        // that service's id.
        AppTest.inRow(cards, "已请患者评价", R.id.tybchat_record_btn).performClick();
        Intent open = shadowOf(timeline).getNextStartedActivity();
        assertEquals("50009", open.getStringExtra("serviceId"));

        // The started intent is reused to open the record screen, so the screen gets the extras
        // the card set.
        WorkDesk_ChatRecordDetail_Activity a = AppTest.open(WorkDesk_ChatRecordDetail_Activity.class, open);
        ListView chat = (ListView) a.findViewById(R.id.listChatInfo);
        AppTest.await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
        assertTrue(AppTest.texts(chat).contains("睡前不要饮茶和咖啡，可以适当运动。"));
        // The doctor's reply must be on the right and the patient's question must not be.
        assertTrue(Wd.onTheRight(chat, "睡前不要饮茶和咖啡，可以适当运动。")); // the doctor's own, as in the chat screen
        assertFalse(Wd.onTheRight(chat, "医生，我最近总是失眠。"));
        assertTrue(AppTest.texts(a.findViewById(R.id.tv_title_name).getRootView()).contains("咨询记录"));

        EditText input = (EditText) a.findViewById(R.id.edit_user_comment);
        // An empty send only shows a toast and adds no row, which is why the counts below start
        // from 2.
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入追问内容", ShadowToast.getTextOfLatestToast());
        // Each send must add one row before the next. After the fifth the list has 2 + 5 = 7 rows.
        for (int n = 1; n <= 5; n++) {
            input.setText("追问" + n);
            a.findViewById(R.id.btn_send).performClick();
            final int sent = n;
            AppTest.await(() -> chat.getAdapter().getCount() == 2 + sent);
        }
        // Five follow-ups use up the allowance: the hint reads zero left, and both the input and
        // the send button are disabled.
        assertEquals("你还有0次追问机会！", input.getHint().toString());
        assertFalse(input.isEnabled());
        assertFalse(a.findViewById(R.id.btn_send).isEnabled());
        // Every follow-up is stored once for doctor 10001; the last has id 5, its text and the
        // consultation's service id.
        synchronized (TestBackend.data()) {
            assertEquals(5, TestBackend.data().findAll("followUpQuestions", "doctorId", "10001").size());
        }
        assertEquals("追问5", AppTest.server("followUpQuestions", "id", "5", "content"));
        assertEquals("50009", AppTest.server("followUpQuestions", "id", "5", "serviceId"));
    }

    @Test
    public void aPatientsVoiceMessagePlaysAgainAfterItEnds() throws Exception {
        Wd.login("10001");
        // A third message, a voice clip from the patient, is added to the service's stored
        // messages, so the record shows three rows.
        JsonObject voice = JsonParser.parseString("{\"comment\": \"http://voice.wbs.example/50009-1.amr\", "
                + "\"commenttype\": \"02\", \"name\": \"孙伟\", \"sendType\": \"00\", \"sendtime\": \"2015-05-20 10:40:00\"}")
                .getAsJsonObject();
        synchronized (TestBackend.data()) {
            TestBackend.data().find("services", "serviceId", "50009").getAsJsonArray("messages").add(voice);
        }
        // the clip as downloaded before, where the row looks for it
        File clip = new File(Environment.getExternalStorageDirectory(), "tuotuoyi/20150520104000.amr");
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Robolectric's media player only plays sources registered here. The clip is given 1000
        // ms, so it ends within the 1500 ms idled below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_ChatRecordDetail_Activity.class);
        i.putExtra("serviceId", "50009");
        WorkDesk_ChatRecordDetail_Activity a = AppTest.open(WorkDesk_ChatRecordDetail_Activity.class, i);
        ListView chat = (ListView) a.findViewById(R.id.listChatInfo);
        AppTest.await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 3);
        // The voice row is found by its send time.
        int row = AppTest.rowWith(chat, "2015-05-20 10:40:00");
        View mic = chat.getChildAt(row).findViewById(R.id.pic_voice_mic);
        // audioPath is private in the adapter, so it is read by reflection. The test waits until
        // it names the local clip before tapping the mic.
        Field audioPath = ChatMsgViewAdapter.class.getDeclaredField("audioPath");
        audioPath.setAccessible(true);
        AppTest.await(() -> clip.getAbsolutePath().equals(get(audioPath, AppTest.adapter(chat))));
        mic.performClick();
        // The adapter keeps its players in a static map keyed by the row position as a string.
        MediaPlayer first = ChatMsgViewAdapter.mediaPlayers.get(row + "");
        assertTrue(first.isPlaying());
        // Idling the main looper past the clip's 1000 ms lets the player finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(first.isPlaying());
        // A second tap after the clip ended must start playback again.
        mic.performClick();
        assertTrue(ChatMsgViewAdapter.mediaPlayers.get(row + "").isPlaying());
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so the read can be used
     * inside an await lambda.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
