/*
 * Covers the feedback screen. A valid text reaches the backend trimmed and with any typed
 * insertion kept. Blank texts and texts over 300 characters are refused by on-screen dialogs
 * without creating any backend record. A session the backend refuses gets the failure dialog. send
 * opens a fresh screen for each call and submits the text, and feedbacks counts the stored entries
 * under the data lock.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testsupport.AppTest;
import testsupport.TestBackend;

/** 意见反馈 (side menu): 1 to 300 characters go to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    private static PersonalCenter_FeedBack_Activity send(String text) {
        PersonalCenter_FeedBack_Activity a = AppTest.open(PersonalCenter_FeedBack_Activity.class, null);
        ((EditText) a.findViewById(R.id.feedback_content)).setText(text);
        a.findViewById(R.id.privance_btn_submit).performClick();
        return a;
    }

    private static int feedbacks() {
        synchronized (TestBackend.data()) {
            return TestBackend.data().list("feedbacks").size();
        }
    }

    @Test
    public void feedbackIsKeptAndTheDialogLeavesTheScreen() {
        AppTest.session("10001");
        PersonalCenter_FeedBack_Activity a = AppTest.open(PersonalCenter_FeedBack_Activity.class, null);
        EditText content = (EditText) a.findViewById(R.id.feedback_content);
        content.setText("  随访提醒能否按周重复？  ");
        // typed in the middle, where the cursor stays
        AppTest.typeAt(content, 8, "支持");
        a.findViewById(R.id.privance_btn_submit).performClick();
        AppTest.awaitTicking(() -> AppTest.dialogText().contains("感谢您的反馈"));
        synchronized (TestBackend.data()) {
            assertEquals("随访提醒能否支持按周重复？",
                    TestBackend.data().find("feedbacks", "doctorId", "10001").get("content").getAsString());
        }
        // The submit button is enabled again once the reply is handled.
        assertTrue(a.submitButton.isEnabled());
        AppTest.clickDialog("确定");
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyAndTooLongTextsAreRefusedOnTheScreen() {
        AppTest.session("10001");
        send("   ");
        assertTrue(AppTest.dialogText().contains("请输入反馈内容"));
        // 301 is one more than the limit, the shortest length that must be refused.
        char[] long301 = new char[301];
        Arrays.fill(long301, '好');
        send(new String(long301));
        assertTrue(AppTest.dialogText().contains("反馈内容不能超过300字"));
        // Neither refused text created a backend entry.
        assertEquals(0, feedbacks());
    }

    @Test
    public void serverRefusalShowsTheFailure() {
        // The backend refuses this session, so the send fails and nothing is stored.
        AppTest.session("99999");
        send("无法登录时的反馈");
        AppTest.awaitTicking(() -> AppTest.dialogText().contains("反馈提交失败"));
        assertEquals(0, feedbacks());
    }
}
