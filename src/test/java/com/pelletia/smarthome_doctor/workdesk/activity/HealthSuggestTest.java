/*
 * Tests the health advice screen as the patient timeline starts it. The timeline is opened through
 * Wd.timeline, its footer button is tapped, and the recorded Intent is replayed with AppTest.open
 * so the extras match the real path. Sent advice is checked both in the screen's history list and
 * among the backend's services, where advice entries have type "3" and are read under the data
 * lock. The template tests cover picking a template into the input and the manage entry that
 * reopens the popup when its result returns.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.Wd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.AppTest;
import testsupport.TestBackend;

/** Health suggestions to one patient: the history, sending advice and the advice templates. */
@RunWith(RobolectricTestRunner.class)
public class HealthSuggestTest {

    @Before
    public void setUp() {
        // Every test runs as doctor 10001, the id the saved advice must carry.
        Wd.login("10001");
    }

    @After
    public void tearDown() {
        Wd.closeAll();
    }

    /** The screen as the patient's timeline footer opens it (HealthSuggestClickListener). */
    static WorkDesk_HealthSuggestActivity openFromTimeline(String patientId) {
        WorkDesk_DetailActivity timeline = Wd.timeline(patientId, "刘德华", "13900000011");
        // The footer button is used only after the timeline has loaded its pending services.
        AppTest.await(() -> !timeline.pendingServices.isEmpty());
        timeline.findViewById(R.id.btn_history).performClick();
        Intent started = shadowOf(timeline).getNextStartedActivity();
        WorkDesk_HealthSuggestActivity a = AppTest.open(WorkDesk_HealthSuggestActivity.class, started);
        // adapter is set when the history arrives, so waiting for it means the history list is
        // bound.
        AppTest.await(() -> a.adapter != null);
        return a;
    }

    static String history(WorkDesk_HealthSuggestActivity a) {
        AppTest.rowWith(a.suggestionList, "");
        return AppTest.texts(a.suggestionList);
    }

    /**
     * Collects the patient's type "3" services under the lock, in backend order; the entry just
     * sent comes second.
     */
    static List<JsonObject> advice(String patientId) {
        synchronized (TestBackend.data()) {
            List<JsonObject> out = TestBackend.data().findAll("services", "userId", patientId);
            out.removeIf(s -> !"3".equals(s.get("type").getAsString()));
            return out;
        }
    }

    @Test
    public void historyShownAndSentAdviceJoinsIt() {
        WorkDesk_HealthSuggestActivity a = openFromTimeline("20001");
        assertTrue(history(a).contains("2015-05-28|16:00|王志明建议|注意低盐饮食，每天监测血压两次。"));
        a.inputEdit.setText("每周复查一次血脂。");
        a.findViewById(R.id.btn_send).performClick();
        AppTest.await(() -> history(a).contains("每周复查一次血脂。"));
        assertEquals("", a.inputEdit.getText().toString());
        // The sent text is also left in AppConfig.headerParams under healthAdvice.
        assertEquals("每周复查一次血脂。", AppConfig.headerParams.get("healthAdvice"));
        List<JsonObject> kept = advice("20001");
        // Patient 20001 starts with one advice entry, so the sent one is the second.
        assertEquals(2, kept.size());
        assertEquals("每周复查一次血脂。", kept.get(1).get("remark").getAsString());
        assertEquals("10001", kept.get(1).get("doctorId").getAsString());
    }

    @Test
    public void emptyOrTooLongAdviceIsRefusedAndServerRefusalShowsDialog() {
        WorkDesk_HealthSuggestActivity a = openFromTimeline("20001");
        a.inputEdit.setText("");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // 201 characters is one over the 200-character limit the toast names. Both refusals happen
        // before any request, so after the delayed work runs only the seeded entry remains.
        a.inputEdit.setText(ReplyTemplateTest.repeat(201));
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入200个字以内的健康建议", ShadowToast.getTextOfLatestToast());
        Wd.later();
        assertEquals(1, advice("20001").size());

        // opened without DoctorID (the timeline had no advice yet): the server refuses the advice
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkDesk_HealthSuggestActivity.class);
        i.putExtra("ShpUserID", "20002");
        // With only ShpUserID given, the server refuses: the dialog shows, nothing is stored, and
        // no history adapter is created.
        WorkDesk_HealthSuggestActivity b = AppTest.open(WorkDesk_HealthSuggestActivity.class, i);
        b.inputEdit.setText("多喝水。");
        b.findViewById(R.id.btn_send).performClick();
        AppTest.awaitDialog(b.getString(R.string.server_not_response));
        assertTrue(advice("20002").isEmpty());
        assertNull(b.adapter);
    }

    @Test
    public void adviceTemplatePickFillsInputAndManageReopensPopup() {
        WorkDesk_HealthSuggestActivity a = openFromTimeline("20001");
        // template_refresh opens templatePopup and loads the advice templates. Tapping a row puts
        // that template's full text into the input.
        a.findViewById(R.id.template_refresh).performClick();
        ListView list = (ListView) a.templatePopup.getContentView().findViewById(R.id.query_template_list);
        AppTest.await(() -> list.getAdapter() != null);
        assertTrue(AppTest.texts(list).contains("控制血压|适量运动"));
        AppTest.tapRow(list, "适量运动");
        assertEquals("每天散步三十分钟，避免剧烈运动。", a.inputEdit.getText().toString());

        a.findViewById(R.id.template_refresh).performClick();
        a.templatePopup.getContentView().findViewById(R.id.new_template).performClick();
        // The manage entry starts the template list for a result with types 00, where the question
        // screen passes 02.
        Intent manage = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("00", manage.getStringExtra("types"));
        a.templatePopup.dismiss();
        // A returned result, here with request code 99 and an empty Intent, shows the popup again.
        // Dismissing it first is what lets isShowing prove the reopen.
        shadowOf(a).receiveResult(manage, 99, new Intent());
        assertTrue(a.templatePopup.isShowing());
    }
}
