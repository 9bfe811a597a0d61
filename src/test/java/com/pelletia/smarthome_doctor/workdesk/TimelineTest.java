/*
 * Drives the patient service timeline against the shared test backend: its cards and their
 * actions, the recording player dialog, calls and memos. Each test logs in doctor 10001, opens
 * patient 20001's timeline and waits for the advice card. It then finds buttons by their card's
 * text and checks the intent started, the text shown and the fields the backend stored. Call tests
 * set the CCPConfig sub-account before opening. backTo pauses and resumes the timeline to bring it
 * back to the front after another screen. Wd.closeAll runs after every test.
 */
package com.pelletia.smarthome_doctor.workdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.phone.CallOutActivity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_AddMemoActivity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_DetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import testsupport.AppTest;
import testsupport.TestBackend;

/** The patient service timeline (WorkDesk_DetailActivity): its cards and their actions, the recording player, memos. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @After
    public void tearDown() {
        Wd.closeAll();
    }

    /** The patient's timeline as the work item row opens it, once its cards are in. */
    private static WorkDesk_DetailActivity open(String patientId, String name, String phone) {
        // Every timeline opened here has an advice card, so its text marks the list as filled.
        WorkDesk_DetailActivity a = Wd.timeline(patientId, name, phone);
        ListView list = (ListView) a.findViewById(R.id.listView);
        AppTest.await(() -> list.getAdapter() != null && AppTest.texts(list).contains("健康建议"));
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    @Test
    public void timelineShowsCardsAndOpensChatChartsAndProfile() {
        Wd.login("10001");
        WorkDesk_DetailActivity a = open("20001", "刘德华", "13900000011");
        ListView list = list(a);
        String shown = AppTest.texts(list);
        assertTrue(shown, shown.contains("医生您好，最近血压偏高，需要加药吗？"));
        assertTrue(shown, shown.contains("本次电话咨询未接通，请及时通知用户与您联系!"));
        // The reading cards put full-width spaces between label and value, so the searched text
        // uses the same characters.
        assertTrue(shown, shown.contains("通话时长:3分5秒"));
        assertTrue(shown, shown.contains("收缩压　　　150mmHg"));
        assertTrue(shown, shown.contains("血糖　　　7.2mmol/L"));
        assertTrue(shown, shown.contains("注意低盐饮食，每天监测血压两次。"));
        // the pending alert cards in their colours
        assertEquals(R.drawable.card_bg_red, shadowOf(AppTest.inRow(list, "收缩压　　　150mmHg", R.id.chat_context)
                .getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.card_bg_yellow, shadowOf(AppTest.inRow(list, "血糖　　　7.2mmol/L", R.id.chat_context)
                .getBackground()).getCreatedFromResId());
        // oldest at the top, newest above the advice
        assertTrue(shown, shown.indexOf("收缩压　　　146mmHg") < shown.indexOf("医生您好"));

        // Buttons are found through the text of their card, so the assertions do not depend on a
        // card's position in the list.
        AppTest.inRow(list, "医生您好", R.id.tybchat_detail_btn).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals("com.pelletia.smarthome_doctor.chat.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("20001", chat.getStringExtra("patient_id"));
        assertEquals("刘德华", chat.getStringExtra("patient_name"));
        // The chat screen gets the patient's id and name and the chat card's own service id.
        assertEquals("50001", chat.getStringExtra("serviceId"));

        AppTest.inRow(list, "收缩压　　　150mmHg", R.id.workdesk_detail_upload_btn1).performClick();
        Intent bp = shadowOf(a).getNextStartedActivity();
        assertTrue(bp.getComponent().getClassName().endsWith("Moniotring_BloodPressure_PicList_Activity"));
        assertEquals("20001", bp.getStringExtra("patient_id"));
        // the yellow card's first button opens the history, not a call
        AppTest.inRow(list, "血糖　　　7.2mmol/L", R.id.workdesk_detail_ctrl_btn1).performClick();
        Intent bs = shadowOf(a).getNextStartedActivity();
        assertTrue(bs.getComponent().getClassName().endsWith("Monitoring_BloodSuager_PicList_Activity"));

        // The title bar's more button opens the patient profile, passing id and phone in the
        // extras bundle.
        a.findViewById(R.id.btn_titil_more).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertTrue(profile.getComponent().getClassName().endsWith("MyPatientDetailActivity"));
        assertEquals("20001", profile.getExtras().getString("userId"));
        assertEquals("13900000011", profile.getExtras().getString("moblePhone"));
    }

    @Test
    public void pullDownLoadsOlderEntriesAtTheTopAndLoadMoreStartsOver() {
        Wd.login("10001");
        // Under the data lock, five copies of service 50006 get new ids and earlier times. The
        // first copy is the oldest and reads 132, so it falls onto page two.
        synchronized (TestBackend.data()) {
            for (int n = 1; n <= 5; n++) {
                com.google.gson.JsonObject s = TestBackend.data().find("services", "serviceId", "50006").deepCopy();
                s.addProperty("serviceId", "5100" + n);
                s.addProperty("time", "2015-05-0" + n + " 08:00:00");
                s.getAsJsonObject("content").addProperty("systolic", n == 1 ? "132" : "140");
                TestBackend.data().list("services").add(s);
            }
        }
        WorkDesk_DetailActivity a = open("20001", "刘德华", "13900000011");
        ListView list = list(a);
        // ten entries a page: the oldest is on page two, which the pull-down (like a chat) puts on top
        assertEquals(10, AppTest.count(list));
        // The pull-down adds the older page on top. Page two's single entry makes eleven rows,
        // with the 132 reading in row 0.
        a.onRefresh();
        Wd.later();
        AppTest.await(() -> AppTest.count(list) == 11);
        assertTrue(AppTest.row(list, 0).contains("收缩压　　　132mmHg"));
        // Loading more starts again from page one, dropping the older entry and leaving ten rows.
        a.onLoadMore();
        Wd.later();
        AppTest.await(() -> AppTest.count(list) == 10);
        assertTrue(!AppTest.texts(list).contains("收缩压　　　132mmHg"));
        assertTrue(AppTest.texts(list).contains("医生您好，最近血压偏高，需要加药吗？"));
    }

    @Test
    public void phoneCardRemindsThePatientAndYellowAlertIsDealt() {
        Wd.login("10001");
        ListView list = list(open("20001", "刘德华", "13900000011"));
        // Reminding from the missed-call card changes the card text, sets service 50002 to status
        // 01 and stores a reminder for the patient.
        AppTest.inRow(list, "请及时通知用户", R.id.tybphone_call_btn).performClick();
        AppTest.await(() -> AppTest.texts(list).contains("本次电话咨询未接通，已通知用户!"));
        assertEquals("01", AppTest.server("services", "serviceId", "50002", "status"));
        assertEquals("20001", AppTest.server("patientReminders", "serviceId", "50002", "patientId"));

        // Dealing with the yellow alert writes status 02 for service 50005, and the button is then
        // disabled.
        AppTest.inRow(list, "血糖　　　7.2mmol/L", R.id.workdesk_detail_ctrl_btn4).performClick();
        AppTest.await(() -> "02".equals(AppTest.server("services", "serviceId", "50005", "status")));
        AppTest.await(() -> !AppTest.inRow(list, "血糖　　　7.2mmol/L", R.id.workdesk_detail_ctrl_btn4).isEnabled());
        assertEquals("01", AppTest.server("services", "serviceId", "50005", "address"));
    }

    @Test
    public void missedCallIsIgnoredAndRedAlertCallsThePatient() {
        Wd.login("10001");
        // The call flow reads these settings, and the VoIP id set here must be the one stored with
        // the call.
        CCPConfig.Sub_Account = "sub-sid-10001";
        CCPConfig.VoIP_ID = "80010001";
        WorkDesk_DetailActivity a = open("20001", "刘德华", "13900000011");
        ListView list = list(a);
        // Ignoring the missed call sets its status to 02 and changes the card text.
        AppTest.inRow(list, "请及时通知用户", R.id.tybphone_callpatient_btn).performClick();
        AppTest.await(() -> AppTest.texts(list).contains("本次电话咨询未接通，已忽略本次通话!"));
        assertEquals("02", AppTest.server("services", "serviceId", "50002", "status"));

        // Calling on the red alert first stores a call for service 50004, then starts the call
        // screen in direct_talk mode to the patient's phone. The doctor_Name extra carries the
        // patient's name.
        AppTest.inRow(list, "收缩压　　　150mmHg", R.id.workdesk_detail_upload_btn2).performClick();
        AppTest.await(() -> "50004".equals(AppTest.server("calls", "serviceId", "50004", "serviceId")));
        AppTest.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals("com.pelletia.smarthome_doctor.phone.CallOutActivity", call.getComponent().getClassName());
        assertEquals("13900000011", call.getStringExtra("VoIPInput"));
        assertEquals("direct_talk", call.getStringExtra("mode"));
        assertEquals("刘德华", call.getStringExtra("doctor_Name"));
        assertEquals("50004", call.getStringExtra("serviceIDforPhone"));
        assertEquals("00", call.getStringExtra("phonetype"));
        assertEquals("80010001", AppTest.server("calls", "serviceId", "50004", "voipAccount"));

        // the call screen: answered, then hung up; back on the timeline the card's service is dealt
        CallOutActivity c = AppTest.open(CallOutActivity.class, call);
        // After five seconds of main-looper time the call screen must show the call as connected
        // for two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("通话中 00:02", AppTest.text(c, R.id.tv_call_state));
        c.findViewById(R.id.btn_call_hangup).performClick();
        AppTest.await(c::isFinishing);
        backTo(a);
        // Back on the timeline, the red card's call button now reads 重拨.
        assertEquals("重拨", ((TextView) AppTest.inRow(list, "收缩压　　　150mmHg", R.id.workdesk_detail_upload_btn2)).getText());
    }

    /** The timeline comes to the front again. */
    private static void backTo(Activity a) {
        // Instrumentation runs onPause and then onResume, as a return to this screen would.
        new Instrumentation().callActivityOnPause(a);
        new Instrumentation().callActivityOnResume(a);
        AppTest.await(() -> true);
    }

    @Test
    public void callFromThePatientsDetailLeavesTheTimelineAsItWas() {
        Wd.login("10001");
        CCPConfig.Sub_Account = "sub-sid-10001";
        CCPConfig.VoIP_ID = "80010001";
        WorkDesk_DetailActivity a = open("20001", "刘德华", "13900000011");
        String before = AppTest.texts(list(a));
        // Ta的详情 → 菜单 → 电话: a call without a service
        a.findViewById(R.id.btn_titil_more).performClick();
        // The profile opened from the timeline offers a call through its menu popup, which starts
        // a call with no service.
        MyPatientDetailActivity detail = AppTest.open(MyPatientDetailActivity.class, shadowOf(a).getNextStartedActivity());
        detail.findViewById(R.id.btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_call_layout).performClick();
        CallOutActivity c = AppTest.open(CallOutActivity.class, AppTest.next(detail, CallOutActivity.class));
        c.findViewById(R.id.btn_call_hangup).performClick();
        AppTest.await(c::isFinishing);
        backTo(a);
        // A call with no service must leave every card's text as it was.
        assertEquals(before, AppTest.texts(list(a)));
    }

    @Test
    public void alertPassedToAnotherDoctorIsNotCalled() {
        Wd.login("10001");
        CCPConfig.Sub_Account = "sub-sid-10001";
        WorkDesk_DetailActivity a = open("20001", "刘德华", "13900000011");
        synchronized (TestBackend.data()) {
            // The alert's service is reassigned to doctor 10002 after the timeline has loaded. The
            // call button must then show a dialog and start no call screen.
            TestBackend.data().find("services", "serviceId", "50004").addProperty("doctorId", "10002");
        }
        AppTest.inRow(list(a), "收缩压　　　150mmHg", R.id.workdesk_detail_upload_btn2).performClick();
        AppTest.awaitDialog("该红色预警已超过5分钟未处理");
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void recordingDialogChoosesPlaysPausesAndSeeks() {
        Wd.login("10001");
        // Both recording URLs are registered with 60000 ms durations so the player can prepare
        // them.
        for (String url : new String[] {"http://records.wbs.example/50003-1.amr", "http://records.wbs.example/50003-2.amr"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ListView list = list(open("20001", "刘德华", "13900000011"));
        View card = list.getChildAt(AppTest.rowWith(list, "通话时长:3分5秒"));
        ImageView control = (ImageView) card.findViewById(R.id.player_controlbtn);
        SeekBar seek = (SeekBar) card.findViewById(R.id.palye_seekbar);
        card.findViewById(R.id.tybphone_playback_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView records = (ListView) d.findViewById(R.id.workdesk_detail_recordlist);
        // The dialog loads its list after it opens. It is ready once visible with the second
        // recording listed.
        AppTest.await(() -> records.getVisibility() == View.VISIBLE && AppTest.texts(records).contains("录音二"));
        assertTrue(AppTest.texts(records).contains("0.4M"));
        // Tapping a row marks it selected; the confirm button then plays it in the card's own
        // player controls.
        AppTest.tapRow(records, "录音二");
        assertEquals(View.VISIBLE, AppTest.inRow(records, "录音二", R.id.fragment_record_item_select_mark).getVisibility());
        d.findViewById(R.id.button2).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.workdesk_player_control).getVisibility());
        // ic_stop shows while playing, and each tap on the control switches between ic_stop and
        // ic_play.
        assertEquals(R.drawable.ic_stop, shadowOf(control.getDrawable()).getCreatedFromResId());
        control.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(control.getDrawable()).getCreatedFromResId());
        control.performClick();
        assertEquals(R.drawable.ic_stop, shadowOf(control.getDrawable()).getCreatedFromResId());
        // Progress 50 on the 60 s clip maps to 30 s, shown as 0:30 out of 1:0; the total's seconds
        // are not padded.
        seek.setProgress(50);
        assertEquals("0:30/1:0", ((TextView) card.findViewById(R.id.player_time)).getText().toString());
    }

    @Test
    public void noRecordingsShowsTheTip() {
        Wd.login("10001");
        ListView list = list(open("20001", "刘德华", "13900000011"));
        // The yellow card's third button opens the recording dialog. With no recordings the tip
        // shows instead of a list.
        AppTest.inRow(list, "血糖　　　7.2mmol/L", R.id.workdesk_detail_ctrl_btn3).performClick();
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tishi_recorddialog);
        AppTest.await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("暂无录音文件，请稍后重试。", tip.getText().toString());
    }

    @Test
    public void memoIsSavedAndShownOnThePhoneCard() {
        Wd.login("10001");
        WorkDesk_DetailActivity a = open("20001", "刘德华", "13900000011");
        ListView list = list(a);
        AppTest.inRow(list, "通话时长:3分5秒", R.id.tybphone_detail_btn).performClick();
        // The phone card's memo button starts the memo screen for a result, passing its service id
        // as ServiceID.
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("50003", req.intent.getStringExtra("ServiceID"));
        WorkDesk_AddMemoActivity memo = AppTest.open(WorkDesk_AddMemoActivity.class, req.intent);
        // Saving an empty memo only shows a toast and keeps the screen open.
        memo.findViewById(R.id.memo_save).performClick();
        assertEquals("备注信息不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) memo.findViewById(R.id.memo_content)).setText("一周后复诊，注意低盐饮食");
        memo.findViewById(R.id.memo_save).performClick();
        AppTest.await(memo::isFinishing);
        // The saved memo is stored on the backend as the service's remark.
        assertEquals("一周后复诊，注意低盐饮食", AppTest.server("services", "serviceId", "50003", "remark"));
        // The memo screen's result is handed to the timeline by hand, and the card must then show
        // the memo.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(memo).getResultIntent());
        assertTrue(AppTest.texts(list).contains("一周后复诊，注意低盐饮食"));
    }
}
