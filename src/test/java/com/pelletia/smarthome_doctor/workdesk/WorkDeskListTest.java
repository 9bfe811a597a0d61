/*
 * Drives the work desk fragment under Robolectric against the seeded test backend. Each test logs
 * a doctor in with Wd.login, hosts the fragment with Wd.host and waits for a tab's child fragment
 * to build its list. It then reads or taps rows and checks the Intent the hosting activity was
 * asked to start. Tests that change server data do it under the lock on TestBackend.data() and
 * then trigger a reload. Wd.later releases the lists' delayed refresh and load-more work, and
 * tearDown waits out pending loads before the next test logs in again.
 */
package com.pelletia.smarthome_doctor.workdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_DetailActivity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_QuestionDetail_Activity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_kindlyReminderActivity;
import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;

/** The work desk tab: its three tabs, badges, the work item list, the go-online prompt and the question tabs. */
@RunWith(RobolectricTestRunner.class)
public class WorkDeskListTest {

    @After
    public void tearDown() {
        // Waits for the AsyncTask serial executor and the main looper to go idle before closing
        // the screens, so a load begun here cannot land in the next test's session.
        Wd.closeAll();
    }

    /**
     * The tab fragments sit in f.fragments by index: 0 holds the work items, 1 the question pool
     * and 2 the claimed questions, as the tests below use them. A slot or its view may not exist
     * yet when the fragment is first hosted, so both are awaited before the list is looked up by
     * id. Reading the slot at once could throw on null.
     */
    private static ListView list(WorkDeskFragment f, int tab, int id) {
        AppTest.await(() -> f.fragments[tab] != null && f.fragments[tab].getView() != null);
        return (ListView) f.fragments[tab].getView().findViewById(id);
    }

    /**
     * Takes the next Intent the hosting activity recorded and removes it from Robolectric's
     * record, so each tap needs its own call, in order.
     */
    private static Intent next(WorkDeskFragment f) {
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    @Test
    public void workDeskShowsTabsBadgesAndWorkItems() {
        Wd.login("10001");
        WorkDeskFragment f = Wd.host();
        ListView items = list(f, 0, R.id.listView);
        // Waiting for the last expected row, and not only for the adapter, means the first page
        // has been bound. AppTest.texts joins the visible texts with '|', as the tab label
        // assertion below shows.
        AppTest.await(() -> items.getAdapter() != null && AppTest.texts(items).contains("孙伟"));
        View root = f.getView();
        assertTrue(AppTest.texts(root).contains("工作项|问题库|问诊记录"));
        // a claimed question has an unread patient message: the list badge shows
        AppTest.await(() -> root.findViewById(R.id.badge_workdesk_list).getVisibility() == View.VISIBLE);
        // The online icon follows AppConfig.isOnline as Wd.login set it. getCreatedFromResId names
        // the drawable resource the ImageView was given.
        assertEquals(R.drawable.actionbar_online_icon,
                shadowOf(((ImageView) root.findViewById(R.id.actionbar_online_status_icon)).getDrawable())
                        .getCreatedFromResId());
        // undealt first (reminders, then the newest waiting patient), dealt after
        String shown = AppTest.texts(items);
        // indexOf compares positions in the joined text, so these checks pin the row order: the
        // reminder first, then the undealt patients newest first, then the dealt row. The joined
        // text is passed as the failure message.
        assertTrue(shown, shown.indexOf("温馨提示") < shown.indexOf("刘德华"));
        assertTrue(shown, shown.indexOf("刘德华") < shown.indexOf("赵淑芬"));
        assertTrue(shown, shown.indexOf("赵淑芬") < shown.indexOf("孙伟"));
        // Rows carry more than names: the patient's latest question and the reminder summary are
        // shown too.
        assertTrue(shown, shown.contains("医生您好，最近血压偏高，需要加药吗？"));
        assertTrue(shown, shown.contains("您的本月服务收入已结算，请注意查收。"));
    }

    @Test
    public void rowsOpenPatientTimelineAndReminders() {
        Wd.login("10001");
        WorkDeskFragment f = Wd.host();
        ListView items = list(f, 0, R.id.listView);
        AppTest.await(() -> items.getAdapter() != null && AppTest.texts(items).contains("孙伟"));
        // the avatar is fetched once and cached under the patient id and the photo's time
        AppTest.await(() -> new java.io.File(com.pelletia.smarthome_doctor.MyApplication.imageCacheDir,
                "200012015-05-01 09:00:00").exists());
        // The tap starts the timeline with the same extras Wd.timeline builds by hand. The photo
        // extra is a file: URI to the avatar whose cache file was awaited just above.
        AppTest.tapRow(items, "刘德华");
        Intent detail = next(f);
        assertTrue(detail.getStringExtra("patient_photo"), detail.getStringExtra("patient_photo").startsWith("file:"));
        assertEquals(WorkDesk_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20001", detail.getStringExtra("ShpUserId"));
        assertEquals("刘德华", detail.getStringExtra("ShpUserName"));
        assertEquals("1", detail.getStringExtra("IsEmpowerDoctor"));
        assertEquals("13900000011", detail.getStringExtra("patient_phone"));
        assertEquals("10001", detail.getStringExtra("DoctorId"));
        assertEquals("王志明", detail.getStringExtra("DoctorName"));
        // The reminder row opens the reminders screen, and the doctor id travels under the key
        // DoctorID, spelled differently from the timeline's DoctorId.
        AppTest.tapRow(items, "温馨提示");
        Intent reminders = next(f);
        assertEquals(WorkDesk_kindlyReminderActivity.class.getName(), reminders.getComponent().getClassName());
        assertEquals("10001", reminders.getStringExtra("DoctorID"));
    }

    @Test
    public void refreshShowsServerChangesAndLoadMoreEndsTheList() {
        Wd.login("10001");
        WorkDeskFragment f = Wd.host();
        ListView items = list(f, 0, R.id.listView);
        AppTest.await(() -> items.getAdapter() != null && AppTest.texts(items).contains("孙伟"));
        // Remembers the first page's size; after load more, the adapter must come back to exactly
        // this count.
        int rows = items.getAdapter().getCount();
        // the doctor deals with 赵淑芬's only alert elsewhere: a refresh lists her with the dealt rows
        synchronized (testsupport.TestBackend.data()) {
            // Status 02 on service 50008 changes only the server. The screen keeps the red status
            // from its first load until it refreshes.
            testsupport.TestBackend.data().find("services", "serviceId", "50008").addProperty("status", "02");
        }
        assertEquals(View.VISIBLE, AppTest.inRow(items, "赵淑芬", R.id.iv_red_status).getVisibility());
        // at rest the pull header (list row 0) takes no room; pulling the list down shows it and refreshes
        assertEquals(0, items.getChildAt(0).getHeight());
        // A downward drag starting near the top of the list starts the pull refresh.
        AppTest.gesture(items, 100, 5, 100, 450);
        AppTest.awaitTicking(() -> items.getChildAt(0).getHeight() > 0);
        // the list is empty while the refresh is on its way; the header hides again when it is in
        AppTest.awaitTicking(() -> AppTest.texts(items).contains("赵淑芬")
                && AppTest.inRow(items, "赵淑芬", R.id.iv_red_status).getVisibility() == View.GONE
                && items.getChildAt(0).getHeight() == 0);
        // Runs the delayed work the refresh posted, so it cannot overlap the load-more request
        // that follows.
        Wd.later();
        // all dealt rows were sent with the first page: loading more adds nothing
        items.getAdapter().getView(items.getAdapter().getCount() - 1, null, items).performClick();
        // The last adapter position is the load-more footer, and clicking a view built for it asks
        // for the next page. Running the delayed work lets that request finish, and a count still
        // equal to rows shows the server had nothing more.
        Wd.later();
        AppTest.await(() -> items.getAdapter().getCount() == rows);
    }

    @Test
    public void offlineDoctorIsAskedToGoOnlineOnce() {
        // Doctor 10002 starts offline, which is what brings up the prompt.
        Wd.login("10002");
        // Clearing the firstTimeTohere preferences makes this the doctor's first visit. The second
        // host below depends on the fragment having written that flag again.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("firstTimeTohere", 0).edit().clear().commit();
        WorkDeskFragment f = Wd.host();
        Dialog prompt = AppTest.dialogWith("您当前状态为离线，是否开启在线?");
        // button2 accepts the prompt. The test then sees the change in order: first on the server,
        // then in AppConfig, then in the icon.
        prompt.findViewById(R.id.button2).performClick();
        AppTest.await(() -> "01".equals(AppTest.server("doctors", "id", "10002", "isonline")));
        AppTest.await(() -> AppConfig.isOnline);
        assertEquals("01", AppConfig.currentUserInfo.getOnlineStatus());
        assertEquals(R.drawable.actionbar_online_icon,
                shadowOf(((ImageView) f.getView().findViewById(R.id.actionbar_online_status_icon)).getDrawable())
                        .getCreatedFromResId());
        // the prompt is shown only on the first visit
        AppConfig.isOnline = false;
        // isOnline is reset so the doctor looks offline again. Only the saved first-visit flag can
        // keep this second host from prompting, and dialogWith returns null when no such dialog is
        // up.
        Wd.host();
        assertNull(AppTest.dialogWith("您当前状态为离线，是否开启在线?"));
    }

    @Test
    public void questionPoolAndClaimedTabsOpenQuestionDetail() {
        Wd.login("10001");
        WorkDeskFragment f = Wd.host();
        // Clicking the question radio brings up tab 1, whose list is the open question pool.
        f.getView().findViewById(R.id.radio_workdesk_question).performClick();
        ListView pool = list(f, 1, R.id.list_allmsg);
        AppTest.await(() -> pool.getAdapter() != null && AppTest.texts(pool).contains("吴国强"));
        assertTrue(AppTest.texts(pool).contains("饭后血糖偏高，需要调整饮食吗？"));
        // A pool row opens the detail in entry mode 00, the unclaimed mode that shows the claim
        // bar, carrying that row's consult and patient ids.
        AppTest.tapRow(pool, "赵淑芬");
        Intent open = next(f);
        assertEquals(WorkDesk_QuestionDetail_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("00", open.getStringExtra("entry_mode"));
        assertEquals("60001", open.getStringExtra("consultId"));
        assertEquals("20002", open.getStringExtra("ShpUserId"));

        f.getView().findViewById(R.id.radio_workdesk_tohandle).performClick();
        ListView claimed = list(f, 2, R.id.list_msg);
        AppTest.await(() -> claimed.getAdapter() != null && AppTest.texts(claimed).contains("刘德华"));
        // the question with an unread patient message carries the red dot
        assertEquals(View.VISIBLE, AppTest.inRow(claimed, "孙伟", R.id.red_dot).getVisibility());
        // Claimed rows open in entry mode 01, which the detail screen shows with its reply bar.
        AppTest.tapRow(claimed, "孙伟");
        Intent handled = next(f);
        assertEquals("01", handled.getStringExtra("entry_mode"));
        assertEquals("60003", handled.getStringExtra("consultId"));
    }

    @Test
    public void questionPoolLoadsMorePagesWithPhotosAndReadClaimsClearTheListBadge() {
        Wd.login("10001");
        // Ten copies of question 60002, with ids 61010 to 61019 and ten distinct times, enlarge
        // the pool. The counts below show it then holds 12 rows: a first page of 10, and 2 left
        // for load more.
        synchronized (testsupport.TestBackend.data()) {
            for (int n = 0; n < 10; n++) {
                com.google.gson.JsonObject q = testsupport.TestBackend.data().find("questions", "consultId", "60002").deepCopy();
                q.addProperty("consultId", "6101" + n);
                q.addProperty("time", "2015-04-1" + n + " 08:00:00");
                testsupport.TestBackend.data().list("questions").add(q);
            }
        }
        WorkDeskFragment f = Wd.host();
        View badge = f.getView().findViewById(R.id.badge_workdesk_list);
        AppTest.await(() -> badge.getVisibility() == View.VISIBLE);
        f.getView().findViewById(R.id.radio_workdesk_question).performClick();
        ListView pool = list(f, 1, R.id.list_allmsg);
        // The first page stops at 10 rows.
        AppTest.await(() -> AppTest.count(pool) == 10);
        // the asking patient's photo is cached under the photo's time
        AppTest.await(() -> new java.io.File(com.pelletia.smarthome_doctor.MyApplication.imageCacheDir,
                "200052015-05-05 09:00:00").exists());
        ((com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView.IXListViewListener) f.fragments[1]).onLoadMore();
        // onLoadMore is called directly on the tab fragment, which is the list's XListView
        // listener. The delayed work it posts runs in Wd.later and appends the remaining 2 rows.
        Wd.later();
        AppTest.await(() -> AppTest.count(pool) == 12);
        ((com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView.IXListViewListener) f.fragments[1]).onLoadMore();
        Wd.later();
        // A second load more finds nothing, reports it in a toast, and leaves the count at 12.
        AppTest.await(() -> "没有新内容了!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(12, AppTest.count(pool));

        // the patient's message was read elsewhere: with no red claim left, the claimed tab clears the list badge
        synchronized (testsupport.TestBackend.data()) {
            // Clearing isRed on 60003, the claimed question with the unread message, leaves no red
            // claim. Reloading the claimed tab then hides the list badge.
            testsupport.TestBackend.data().find("questions", "consultId", "60003").addProperty("isRed", "0");
        }
        f.getView().findViewById(R.id.radio_workdesk_tohandle).performClick();
        AppTest.await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void failedListShowsRetryHintAndEmptyClaimsShowTheirHint() {
        Wd.login("10001");
        // Swapping in a user id the backend does not know, after login, makes the list requests
        // fail, and tab 0 shows its retry hint.
        AppConfig.currentUserInfo.setUserId("99999");
        WorkDeskFragment f = Wd.host();
        View hint = list(f, 0, R.id.listView).getRootView().findViewById(R.id.showHintLayout);
        AppTest.await(() -> hint.getVisibility() == View.VISIBLE);
        // the claimed list fails too: its empty page asks to retry
        f.getView().findViewById(R.id.radio_workdesk_tohandle).performClick();
        View failed = list(f, 2, R.id.list_msg).getRootView().findViewById(R.id.emptyPage);
        AppTest.await(() -> failed.getVisibility() == View.VISIBLE);
        assertTrue(AppTest.texts(failed).contains("目前网络不佳，请检查您的网络后点击重试"));

        // Logging in again as doctor 10002, who has claimed nothing, gives the claimed tab an
        // empty result. Its empty page then shows the claim-a-question hint instead of the retry
        // text.
        Wd.login("10002");
        WorkDeskFragment g = Wd.host();
        g.getView().findViewById(R.id.radio_workdesk_tohandle).performClick();
        View empty = list(g, 2, R.id.list_msg).getRootView().findViewById(R.id.emptyPage);
        AppTest.await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(AppTest.texts(empty).contains("您还没有回复过全科问题，马上去［问题库］认领回复！"));
    }
}
