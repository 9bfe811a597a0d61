/*
 * Robolectric tests for the reply-template screens: the list with its edit mode (drag to reorder,
 * delete buttons, swipe to remove, save), the add/edit screen with its length checks and result,
 * and the template hub with its other-templates dialog. Each test starts with doctor 10001 as set
 * up before it, drives the screens through AppTest's taps, gestures and waits, and checks the
 * "templates" records on the in-process backend through TestBackend.data(), read under its lock
 * while background work may still write to it.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.Wd;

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

/** Reply templates: the managed list (sort, delete, save), adding and editing one, and the type hub. */
@RunWith(RobolectricTestRunner.class)
public class ReplyTemplateTest {

    @Before
    public void setUp() {
        // Runs before each test; 10001 is the doctorId expected on the template saved in
        // addFromFooterReturnsOkAndListShowsIt.
        Wd.login("10001");
    }

    @After
    public void tearDown() {
        // Runs after each test, failed ones included.
        Wd.closeAll();
    }

    /** The list as the question screen's popup opens it (QuestionDetailTemplateClickListener). */
    static Reply_Template_List_Activity openList(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Reply_Template_List_Activity.class);
        // The "types" extra is the template type code ("02" in most tests, "00" in the empty-list
        // and health-limit cases).
        i.putExtra("types", type);
        return AppTest.open(Reply_Template_List_Activity.class, i);
    }

    static String rows(Reply_Template_List_Activity a) {
        // Every row's texts contain "", so this lays the list out and fails the test when it shows
        // no row at all.
        AppTest.rowWith(a.listView, "");
        return AppTest.texts(a.listView);
    }

    static JsonObject template(String id) {
        synchronized (TestBackend.data()) {
            // The deep copy taken under the lock keeps later server writes out of the caller's
            // assertions; null means the record is gone.
            JsonObject t = TestBackend.data().find("templates", "id", id);
            return t == null ? null : t.deepCopy();
        }
    }

    /** Drags the list by its left part (the drag handle) from one shown row to another. */
    static void drag(ListView list, int fromRow, int toRow) {
        View from = list.getChildAt(fromRow), to = list.getChildAt(toRow);
        // The midpoints of the two rows; with y0 = 50 and y1 = 350, the fifth move lands at 200.
        int y0 = (from.getTop() + from.getBottom()) / 2, y1 = (to.getTop() + to.getBottom()) / 2;
        long t = SystemClock.uptimeMillis();
        // x = 10 presses the left edge of the row, where the drag handle sits.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10,
                    y0 + (y1 - y0) * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    @Test
    public void sortDeleteAndSaveKeepsOrderForNextLoad() {
        Reply_Template_List_Activity a = openList("02");
        AppTest.await(() -> a.adapter != null);
        // Doctor 10001's type "02" seed shows these four rows, then the footer row.
        assertTrue(rows(a).contains("饮食建议|复诊提醒|按时服药|注意休息|＋ 添加模板"));
        a.editButton.performClick();
        assertEquals("保存", a.editButton.getText().toString());
        // Edit mode shows each row's delete button and turns the edit button into the save button.
        assertEquals(View.VISIBLE, AppTest.inRow(a.listView, "复诊提醒", R.id.reply_template_delete).getVisibility());

        // Dragging row 0 onto row 3 moves 饮食建议 to the bottom and shifts the other three up one.
        drag(a.listView, 0, 3);
        assertTrue(rows(a).contains("复诊提醒|删除|按时服药|删除|注意休息|删除|饮食建议|删除"));
        AppTest.inRow(a.listView, "复诊提醒", R.id.reply_template_delete).performClick();
        AppTest.inRow(a.listView, "按时服药", R.id.reply_template_delete).performClick();
        assertTrue(rows(a).startsWith("注意休息|删除|饮食建议|删除|"));

        // The second click saves; the toast comes once the background call has answered.
        a.editButton.performClick();
        AppTest.await(() -> "模板修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("编辑", a.editButton.getText().toString());
        assertFalse(a.editing);
        assertNull(template("70002"));
        assertNull(template("70003"));
        // the order is the position in the saved list, deleted rows counted
        assertEquals("3", template("70008").get("order").getAsString());
        assertEquals("4", template("70001").get("order").getAsString());

        // A fresh screen loads the saved order back from the backend.
        Reply_Template_List_Activity again = openList("02");
        AppTest.await(() -> again.adapter != null);
        assertTrue(rows(again).startsWith("注意休息|饮食建议|＋ 添加模板"));
        // back answers 99, on which the question and health screens reopen their template popup
        again.onBackPressed();
        assertEquals(99, shadowOf(again).getResultCode());
    }

    @Test
    public void rowSwipedAwayInEditModeIsDeletedOnSave() {
        Reply_Template_List_Activity a = openList("02");
        AppTest.await(() -> a.adapter != null);
        a.editButton.performClick();
        View row = a.listView.getChildAt(AppTest.rowWith(a.listView, "复诊提醒"));
        int y = (row.getTop() + row.getBottom()) / 2, w = a.listView.getWidth();
        // A swipe from mid-row to the right edge, in edit mode, removes the row at once.
        AppTest.gesture(a.listView, w / 2f, y, w - 1, y);
        assertFalse(rows(a).contains("复诊提醒"));

        a.editButton.performClick();
        AppTest.await(() -> "模板修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the swiped row is deleted on save; 70003 survives.
        assertNull(template("70002"));
        assertTrue(template("70003") != null);
    }

    @Test
    public void addFromFooterReturnsOkAndListShowsIt() {
        Reply_Template_List_Activity list = openList("02");
        AppTest.await(() -> list.adapter != null);
        // The footer row starts the add screen for a result: type 1 selects add mode, and typeadd
        // passes on the list's type code.
        list.listView.getChildAt(AppTest.rowWith(list.listView, "＋ 添加模板")).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(1, add.getIntExtra("type", 0));
        assertEquals("02", add.getStringExtra("typeadd"));

        Reply_Template_AddEdit_Activity a = AppTest.open(Reply_Template_AddEdit_Activity.class, add);
        TextView action = (TextView) a.findViewById(R.id.top_bar_title_action);
        assertEquals("保存", action.getText().toString());
        a.titleEdit.setText("注意保暖");
        a.contentEdit.setText("天气转凉，注意保暖。");
        action.performClick();
        AppTest.awaitDialog("模板保存成功");
        // Dismissing the success dialog finishes the screen with RESULT_OK and the new title.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("注意保暖", result.getStringExtra("title"));
        synchronized (TestBackend.data()) {
            JsonObject t = TestBackend.data().find("templates", "title", "注意保暖");
            // Order 5 places the new template after the four rows the list showed.
            assertEquals("10001|02|5|天气转凉，注意保暖。", t.get("doctorId").getAsString() + "|"
                    + t.get("type").getAsString() + "|" + t.get("order").getAsString() + "|"
                    + t.get("content").getAsString());
        }
        // Handing the add screen's result back to the list makes it show the new row after 注意休息.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, result);
        assertTrue(rows(list).contains("注意休息|注意保暖"));
    }

    @Test
    public void editFromListSavesTrimmedTextAndReturnsOk() {
        Reply_Template_List_Activity list = openList("02");
        AppTest.await(() -> list.adapter != null);
        AppTest.tapRow(list.listView, "复诊提醒");
        // Tapping a row starts the screen without expecting a result: type 0 with the row's
        // templateid.
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(0, view.getIntExtra("type", 1));
        assertEquals("70002", view.getStringExtra("templateid"));

        Reply_Template_AddEdit_Activity a = AppTest.open(Reply_Template_AddEdit_Activity.class, view);
        assertEquals("复诊提醒", a.titleEdit.getText().toString());
        // The screen opens read-only; the first action click switches the fields to editable.
        assertFalse(a.titleEdit.isEnabled());
        TextView action = (TextView) a.findViewById(R.id.top_bar_title_action);
        action.performClick();
        assertTrue(a.contentEdit.isEnabled());
        // The padded title is saved trimmed, as the backend record shows.
        a.titleEdit.setText(" 复查提醒 ");
        action.performClick();
        AppTest.awaitDialog("模板修改成功");
        assertEquals("复查提醒", template("70002").get("title").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void titleAndContentLimitsDependOnTemplateType() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Reply_Template_AddEdit_Activity.class);
        i.putExtra("type", 1);
        i.putExtra("typeadd", "02");
        Reply_Template_AddEdit_Activity a = AppTest.open(Reply_Template_AddEdit_Activity.class, i);
        View action = a.findViewById(R.id.top_bar_title_action);
        // Empty title, 17 characters against the 16 limit, whitespace-only content, and 151
        // characters against the 150 limit; each rejected click shows its own toast.
        String[][] cases = {{"", "内容", "模板标题不能为空"}, {"一二三四五六七八九十一二三四五六七", "内容", "模板标题不能超过16个字"},
                {"标题", "   ", "模板内容不能为空"}, {"标题", repeat(151), "模板内容不能超过150个字"}};
        for (String[] c : cases) {
            a.titleEdit.setText(c[0]);
            a.contentEdit.setText(c[1]);
            action.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Type "00" raises the content limit to 200.
        i.putExtra("typeadd", "00");
        Reply_Template_AddEdit_Activity b = AppTest.open(Reply_Template_AddEdit_Activity.class, i);
        b.titleEdit.setText("标题");
        b.contentEdit.setText(repeat(201));
        b.findViewById(R.id.top_bar_title_action).performClick();
        assertEquals("模板内容不能超过200个字", ShadowToast.getTextOfLatestToast());
        Wd.later();
        // The backend still holds 8 templates, so none of the rejected clicks wrote anything.
        synchronized (TestBackend.data()) {
            assertEquals(8, TestBackend.data().all("templates").size());
        }
        // 180 characters are too many for a question reply but fit a health advice template
        b.contentEdit.setText(repeat(180));
        b.findViewById(R.id.top_bar_title_action).performClick();
        AppTest.awaitDialog("模板保存成功");
    }

    @Test
    public void refusedEditShowsErrorAndStaysOpen() {
        synchronized (TestBackend.data()) {
            // Removing record 70002 from the backend makes the later edit fail.
            TestBackend.data().list("templates").remove(TestBackend.data().find("templates", "id", "70002"));
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Reply_Template_AddEdit_Activity.class);
        // No "type" extra is set here; the extra keys are used as they stand.
        i.putExtra("templateid", "70002");
        i.putExtra("templatetitle", "复诊提醒");
        i.putExtra("tempaltecontent", "建议复诊。");
        i.putExtra("typeadd", "02");
        Reply_Template_AddEdit_Activity a = AppTest.open(Reply_Template_AddEdit_Activity.class, i);
        View action = a.findViewById(R.id.top_bar_title_action);
        // The first click enables the fields and the second saves.
        action.performClick();
        action.performClick();
        AppTest.awaitDialog("模板修改失败");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // After the failure dialog is dismissed the screen stays open for another try.
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyTypeShowsAddBarThatOpensAddScreen() {
        // Doctor 10002 replaces the doctor set up before the test and has no type "00" templates,
        // so the list shows the empty toast and the add bar.
        Wd.login("10002");
        Reply_Template_List_Activity a = openList("00");
        AppTest.await(() -> "暂无模板，请添加".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.bottomBar.getVisibility());
        a.bottomBar.performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Reply_Template_AddEdit_Activity.class.getName(), add.getComponent().getClassName());
        assertEquals("00", add.getStringExtra("typeadd"));
    }

    @Test
    public void templateHubOpensListAndShowsOtherTemplatesDialog() {
        Reply_Template_Activity hub = AppTest.open(Reply_Template_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Reply_Template_Activity.class));
        // The hub's content includes the 自定义回复 entry, whose layout opens the list.
        assertTrue(AppTest.texts(hub.findViewById(android.R.id.content)).contains("自定义回复"));
        hub.findViewById(R.id.reply_template_add_layout).performClick();
        assertEquals(Reply_Template_List_Activity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // The add action opens a dialog whose list is filled once its background call answers.
        hub.findViewById(R.id.template_titlebar_action_add).performClick();
        ListView list = (ListView) hub.dialogBuilder.findViewById(R.id.dialog_title_listView);
        AppTest.await(() -> list.getAdapter() != null);
        AppTest.tapRow(list, "常用回复");
        // Picking 常用回复 toasts the chosen reply text and closes the dialog.
        assertEquals("你选择了：您好，我已收到您的问题。", ShadowToast.getTextOfLatestToast());
        assertFalse(hub.dialogBuilder.isShowing());

        Reply_Template_see_Activity see = AppTest.open(Reply_Template_see_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Reply_Template_see_Activity.class));
        // The view screen opens with the 查看模板 title, even with an intent that carries no extras.
        assertEquals("查看模板", ((TextView) see.findViewById(R.id.top_bar_title)).getText().toString());
    }

    static String repeat(int n) {
        // new char[n] holds n '\0' characters, each replaced by '字': repeat(3) gives "字字字", and
        // repeat(0) gives an empty string.
        return new String(new char[n]).replace('\0', '字');
    }
}
