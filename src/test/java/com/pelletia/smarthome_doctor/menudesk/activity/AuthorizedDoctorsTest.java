/*
 * Exercises the authorised-doctor list for session 10001. It checks the initial order and ticks,
 * and that dragging rows has an effect only after the edit button is pressed. It saves a new order
 * and new ticks to the backend and reads them back on a fresh open. Another case covers a doctor
 * with no authorisations, whose retry layout shows the no-content text. A third covers a save the
 * backend refuses after one authorisation record is removed, which must leave the screen editing
 * and the stored flag unchanged.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.TestBackend;

/** 授权医生 (side menu): the list, sorting by drag, ticks, and saving them. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizedDoctorsTest {

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    private static SingleChoiceListView openList() {
        SingleChoiceListView a = AppTest.open(SingleChoiceListView.class, null);
        // The list counts as loaded only when the adapter exists and every adapter item has a
        // child row; reading rows earlier could give a partial string.
        AppTest.awaitTicking(() -> a.doctorAdapter != null && a.listView.getChildCount() == a.doctorAdapter.getCount());
        return a;
    }

    /** Names in list order, each with "+" when shown as selected and "-" when not. */
    private static String rows(SingleChoiceListView a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.listView.getChildCount(); i++) {
            View row = a.listView.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.artist_name_textview)).getText())
                    .append(row.findViewById(R.id.selected_label).getVisibility() == View.VISIBLE ? "+ " : "- ");
        }
        // Trimming drops the space after the last entry, so rows named A, B and C with labels
        // visible, visible and gone read "A+ B+ C-".
        return sb.toString().trim();
    }

    /**
     * Vertical middle of a visible row, used as the start and end of drag gestures; the gestures
     * use x 5 to touch near the row's left edge.
     */
    private static int centre(SingleChoiceListView a, int row) {
        View v = a.listView.getChildAt(row);
        return (v.getTop() + v.getBottom()) / 2;
    }

    @Test
    public void reorderTickAndSaveComeBackOnNextOpen() {
        AppTest.session("10001");
        SingleChoiceListView a = openList();
        assertEquals("李秀英+ 张建国+ 陈丽华-", rows(a));
        // rows are dragged only in edit mode
        AppTest.gesture(a.listView, 5, centre(a, 0), 5, centre(a, 2));
        // Lets pending work run; the unchanged order then shows that the drag did nothing outside
        // edit mode.
        AppTest.awaitTicking(() -> true);
        assertEquals("李秀英+ 张建国+ 陈丽华-", rows(a));

        // The same button enters edit mode and later saves; its text changes to the save label
        // while editing.
        a.findViewById(R.id.privance_btn).performClick();
        assertEquals("保存", AppTest.text(a, R.id.privance_btn));
        // drag 李秀英 by the left of the row to the last place, then tick 陈丽华 and untick 李秀英
        AppTest.gesture(a.listView, 5, centre(a, 0), 5, centre(a, 2));
        // in edit mode only the checkboxes show, no labels
        AppTest.awaitTicking(() -> "张建国- 陈丽华- 李秀英-".equals(rows(a)));
        ((CheckBox) a.listView.getChildAt(1).findViewById(R.id.checkbox)).performClick();
        ((CheckBox) a.listView.getChildAt(2).findViewById(R.id.checkbox)).performClick();
        // After the drag, row 1 is the unticked doctor and row 2 is the moved one, so the two
        // clicks above tick the first and untick the second.
        a.findViewById(R.id.privance_btn).performClick();

        // Waiting for the new order and labels means the save's reply has been handled before the
        // toast and button text are checked.
        AppTest.awaitTicking(() -> "张建国+ 陈丽华+ 李秀英-".equals(rows(a)));
        assertEquals("授权保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", AppTest.text(a, R.id.privance_btn));
        synchronized (TestBackend.data()) {
            assertEquals("0", TestBackend.data().find("authorizations", "id", "30001").get("isauthorized").getAsString());
            // The moved record's order of 2 matches its new last place among three rows when
            // counting from 0.
            assertEquals("2", TestBackend.data().find("authorizations", "id", "30001").get("authorizedorder").getAsString());
            assertEquals("1", TestBackend.data().find("authorizations", "id", "30003").get("isauthorized").getAsString());
        }
        // A freshly opened list shows the saved order and ticks, which it reads back from the
        // backend.
        assertEquals("张建国+ 陈丽华+ 李秀英-", rows(openList()));
    }

    @Test
    public void doctorWithoutAuthorisationsSeesNoContent() {
        AppTest.session("10002");
        SingleChoiceListView a = AppTest.open(SingleChoiceListView.class, null);
        // For this session the retry layout stands in as the empty-state view, and no rows are
        // added.
        AppTest.awaitTicking(() -> a.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals("暂无内容", ((TextView) a.retryLayout.findViewById(R.id.text1)).getText().toString());
        assertEquals(0, a.listView.getChildCount());
    }

    @Test
    public void refusedSaveKeepsEditModeAndTheServerData() {
        AppTest.session("10001");
        SingleChoiceListView a = openList();
        a.findViewById(R.id.privance_btn).performClick();
        synchronized (TestBackend.data()) {
            // another device removed one authorisation meanwhile: the server refuses the whole list
            TestBackend.data().list("authorizations").remove(TestBackend.data().find("authorizations", "id", "30003"));
        }
        ((CheckBox) a.listView.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        a.findViewById(R.id.privance_btn).performClick();

        AppTest.awaitTicking(() -> "授权保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays in edit mode after the refusal, so the user can try the save again.
        assertTrue(a.editing);
        synchronized (TestBackend.data()) {
            assertEquals("1", TestBackend.data().find("authorizations", "id", "30001").get("isauthorized").getAsString());
        }
    }
}
