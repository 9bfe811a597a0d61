/*
 * Drives the question detail screen, opened with the same extras the question lists pass. It runs
 * in three entry modes: 00 for a pool question, with the claim bar; 01 for a claimed one, with the
 * reply bar; and 02, where the patient is taken from the server. Each test reads the conversation
 * through shown and the backend record through question, a deep copy taken under the data lock.
 * Push messages go straight into PushMessageReceiverNEW.onMessage, to check that a screen open on
 * the same consult receives them while other consults raise a notification. tearDown clears
 * AppConfig.isLoggedIn, which the push test sets.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.baidupush.PushMessageReceiverNEW;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.Wd;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The general-consultation detail: claim, answer, reply templates and pushed patient messages. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

    @Before
    public void setUp() {
        Wd.login("10001");
        // where MyApplication keeps the patients' photos when external storage is mounted
        MyApplication.imageCacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "samplecache");
    }

    @After
    public void tearDown() {
        Wd.closeAll();
        // Only the push test sets isLoggedIn; resetting it keeps later tests from starting logged
        // in.
        AppConfig.isLoggedIn = false;
    }

    /** The screen as the question lists open it (WorkDeskQuestionFragment, WorkDeskMyHandleFragment). */
    static WorkDesk_QuestionDetail_Activity open(String consultId, String mode, String patientId, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_QuestionDetail_Activity.class);
        i.putExtra("consultId", consultId);
        i.putExtra("entry_mode", mode);
        i.putExtra("ShpUserId", patientId);
        i.putExtra("ShpUserName", name);
        i.putExtra("ShpUserPhone", "");
        i.putExtra("ShpUserphoto", "");
        i.putExtra("ShpUserAge", "47");
        i.putExtra("ShpUserGender", "00");
        WorkDesk_QuestionDetail_Activity a = AppTest.open(WorkDesk_QuestionDetail_Activity.class, i);
        // chatAdapter is set when the detail has loaded, so waiting for it means the conversation
        // list is bound.
        AppTest.await(() -> a.chatAdapter != null);
        return a;
    }

    static String shown(WorkDesk_QuestionDetail_Activity a) {
        ListView list = (ListView) a.findViewById(R.id.chat_detail_reply_list);
        AppTest.rowWith(list, "");
        return AppTest.texts(list);
    }

    static JsonObject question(String consultId) {
        synchronized (TestBackend.data()) {
            // The copy is taken under the lock, so an assertion reads a snapshot that later
            // backend changes cannot alter.
            return TestBackend.data().find("questions", "consultId", consultId).deepCopy();
        }
    }

    @Test
    public void claimOpenQuestionThenItIsInMyClaimedList() {
        // A claim that succeeds swaps startBar for replyBar and records doctor 10001 on the
        // server.
        WorkDesk_QuestionDetail_Activity a = open("60001", "00", "20002", "赵淑芬");
        assertTrue(shown(a).contains("饭后血糖偏高，需要调整饮食吗？"));
        // The header joins the name, the gender from ShpUserGender 00, and the age 47 with its
        // unit.
        assertTrue(AppTest.texts(a.findViewById(android.R.id.content)).contains("赵淑芬|男|47岁"));
        assertEquals(View.VISIBLE, a.startBar.getVisibility());
        assertEquals(View.GONE, a.replyBar.getVisibility());

        a.findViewById(R.id.claim_button).performClick();
        AppTest.await(() -> a.replyBar.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.startBar.getVisibility());
        assertEquals("claimed", question("60001").get("status").getAsString());
        assertEquals("10001", question("60001").get("doctorId").getAsString());

        // A work desk hosted afterwards reloads the claimed tab from the server, so the newly
        // claimed question appears there.
        WorkDeskFragment f = Wd.host();
        f.getView().findViewById(R.id.radio_workdesk_tohandle).performClick();
        AppTest.await(() -> f.fragments[2].getView() != null);
        ListView claimed = (ListView) f.fragments[2].getView().findViewById(R.id.list_msg);
        AppTest.await(() -> claimed.getAdapter() != null && AppTest.texts(claimed).contains("赵淑芬"));
    }

    @Test
    public void questionClaimedByAnotherDoctorShowsNoticeThatClosesScreen() {
        // Marking 60002 as claimed by doctor 10002 before the screen opens makes this doctor's
        // claim fail.
        synchronized (TestBackend.data()) {
            JsonObject q = TestBackend.data().find("questions", "consultId", "60002");
            q.addProperty("status", "claimed");
            q.addProperty("doctorId", "10002");
        }
        WorkDesk_QuestionDetail_Activity a = open("60002", "00", "20005", "吴国强");
        a.findViewById(R.id.claim_button).performClick();
        AppTest.awaitDialog(a.getString(R.string.alt_questionrenlingfail));
        assertEquals(View.VISIBLE, a.startBar.getVisibility());
        // The notice's button1 finishes the screen, and the server keeps the other doctor's claim.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(a.isFinishing());
        assertEquals("10002", question("60002").get("doctorId").getAsString());
    }

    @Test
    public void answerShowsInConversationAndIsKept() {
        WorkDesk_QuestionDetail_Activity a = open("60003", "01", "20003", "孙伟");
        assertEquals(View.VISIBLE, a.replyBar.getVisibility());
        assertTrue(shown(a).contains("需要在医生指导下长期规律服药。"));
        ((EditText) a.findViewById(R.id.et_sendmessage)).setText("  一周后复查血压。 ");
        // The server stores the answer trimmed of the spaces typed around it, with isOwnAnswer set
        // to 1.
        a.findViewById(R.id.btn_send).performClick();
        AppTest.await(() -> shown(a).contains("一周后复查血压。"));
        // onTheRight checks that the new row is laid out as the doctor's own message.
        assertTrue(Wd.onTheRight((ListView) a.findViewById(R.id.chat_detail_reply_list), "一周后复查血压。"));
        assertEquals("", a.inputEdit.getText().toString());
        JsonArray messages = question("60003").getAsJsonArray("messages");
        JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("一周后复查血压。", last.get("content").getAsString());
        assertEquals("1", last.get("isOwnAnswer").getAsString());
    }

    @Test
    public void emptyOrTooLongAnswerIsRefusedBeforeSending() {
        WorkDesk_QuestionDetail_Activity a = open("60003", "01", "20003", "孙伟");
        int before = question("60003").getAsJsonArray("messages").size();
        // Blank input counts as empty, and 151 characters is over the limit. Both are refused with
        // a toast, and the message count is unchanged after the delayed work runs.
        a.inputEdit.setText("   ");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(a.getString(R.string.input_null), ShadowToast.getTextOfLatestToast());
        a.inputEdit.setText(new String(new char[151]).replace('\0', '字'));
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(a.getString(R.string.input_limit), ShadowToast.getTextOfLatestToast());
        Wd.later();
        assertEquals(before, question("60003").getAsJsonArray("messages").size());
    }

    @Test
    public void answerToQuestionNotMineIsRefusedByServer() {
        // In mode 01 the reply bar shows even for a question this doctor has not claimed. The
        // server refuses the answer, a failure toast appears, and the text stays out of the
        // conversation.
        WorkDesk_QuestionDetail_Activity a = open("60001", "01", "20002", "赵淑芬");
        a.inputEdit.setText("请少吃甜食。");
        a.findViewById(R.id.btn_send).performClick();
        AppTest.await(() -> a.getString(R.string.question_send_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(a).contains("请少吃甜食。"));
    }

    @Test
    public void unknownQuestionShowsDetailEmptyToast() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_QuestionDetail_Activity.class);
        i.putExtra("consultId", "69999");
        // With an unknown consult id and blank patient extras, the screen toasts
        // question_detail_null and keeps the title the assertion expects.
        i.putExtra("entry_mode", "02");
        for (String k : new String[] {"ShpUserId", "ShpUserName", "ShpUserPhone", "ShpUserphoto", "ShpUserAge",
                "ShpUserGender"}) {
            i.putExtra(k, "");
        }
        WorkDesk_QuestionDetail_Activity a = AppTest.open(WorkDesk_QuestionDetail_Activity.class, i);
        AppTest.await(() -> a.getString(R.string.question_detail_null).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("咨询记录详情", a.titleText.getText().toString());
    }

    @Test
    public void notificationModeTakesPatientFromServerAndTemplateFillsAnswer() {
        // Mode 02 with blank patient extras takes the name, gender and patient id from the server
        // record of 60003.
        WorkDesk_QuestionDetail_Activity a = open("60003", "02", "", "");
        assertEquals("孙伟", a.titleText.getText().toString());
        assertEquals("男", a.genderText.getText().toString());
        assertEquals("20003", a.shpUserId);

        a.findViewById(R.id.template_refresh).performClick();
        ListView list = (ListView) a.templatePopup.getContentView().findViewById(R.id.query_template_list);
        AppTest.await(() -> list.getAdapter() != null);
        assertTrue(AppTest.texts(list).contains("饮食建议|复诊提醒|按时服药"));
        AppTest.tapRow(list, "复诊提醒");
        assertEquals("建议您近期到医院复诊，带上既往检查结果。", a.inputEdit.getText().toString());
        // Picking a template fills the input and closes the popup.
        assertFalse(a.templatePopup.isShowing());

        a.findViewById(R.id.template_refresh).performClick();
        a.templatePopup.getContentView().findViewById(R.id.new_template).performClick();
        Intent manage = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Reply_Template_List_Activity.class.getName(), manage.getComponent().getClassName());
        // The question screen asks for templates of kind 02, where the advice screen passes 00.
        assertEquals("02", manage.getStringExtra("types"));
    }

    @Test
    public void pushedMessagesReachOpenScreenOrNotifyForOtherQuestions() {
        WorkDesk_QuestionDetail_Activity a = open("60003", "01", "20003", "孙伟");
        Context app = RuntimeEnvironment.getApplication();
        AppConfig.isLoggedIn = true;
        PushMessageReceiverNEW receiver = new PushMessageReceiverNEW();
        // A push for the consult the open screen shows is appended to its conversation as name,
        // time and text.
        receiver.onMessage(app, "{05:\"ID\":\"60003\",\"name\":\"孙伟\",\"time\":\"2015-06-05 11:00:00\","
                + "\"question\":\"还需要复查吗？\"}", null);
        assertTrue(shown(a).contains("孙伟|2015-06-05 11:00:00|还需要复查吗？"));

        // A push for another consult, 60004, leaves this conversation alone. It posts notification
        // 1 and sets AppConfig.currentAccount to that consult id.
        receiver.onMessage(app, "{05:\"ID\":\"60004\",\"name\":\"刘德华\",\"time\":\"2015-06-05 11:05:00\","
                + "\"question\":\"脂肪肝要吃药吗？\"}", null);
        assertFalse(shown(a).contains("脂肪肝要吃药吗？"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1));
        assertEquals("60004", AppConfig.currentAccount);

        Wd.closeAll();
        // Closing the screen takes it out of the receiver's static questionListeners; otherwise it
        // would still receive the messages of later tests.
        assertFalse(PushMessageReceiverNEW.questionListeners.contains(a));
    }
}
