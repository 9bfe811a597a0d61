package com.pelletia.smarthome_doctor.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.activity.News_Detail_Message_Activity;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import testsupport.TestBackend;

/** The news tab: category tabs, the all-news list with its banners, a category's list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private ActivityController<Activity> host;

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.reset();
        AppConfig.currentUserInfo.setUserId("10001");
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    /** Idles the main looper (its clock moving on) until cond holds. */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Shows fragment in the host, as MainActivity shows its tabs. */
    private <T extends Fragment> T show(T fragment) {
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private News_Main openNewsTab() {
        News_Main news = show(new News_Main());
        await(() -> news.contentLayout.getChildCount() == 4 && news.pages[0] != null && news.pages[0].isAdded());
        return news;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row at list position (the pull header and the banner come first). */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private Intent nextStarted() {
        await(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent i = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(News_Detail_Message_Activity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void tabsComeFromTheCategories() {
        News_Main news = openNewsTab();
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            tabs.append(((TextView) news.contentLayout.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("最新 医疗新闻 医患关系 医疗政策", tabs.toString().trim());
        assertEquals(View.VISIBLE, news.viewList.get(0).getVisibility());
        assertEquals(View.INVISIBLE, news.viewList.get(1).getVisibility());
        assertTrue(news.pages[0] instanceof News1_Main_Fragment);
    }

    @Test
    public void allNewsWithBannersRefreshAndTaps() {
        News1_Main_Fragment all = (News1_Main_Fragment) openNewsTab().pages[0];
        await(() -> all.adapter != null && all.adapter.getCount() == 7 && all.listView.getChildCount() > 2);
        View first = row(all.listView, 2);
        assertEquals("国家卫健委发布基层医疗服务指南", text(first, R.id.title));
        assertEquals("医疗新闻", text(first, R.id.category));
        assertEquals("基层医疗", text(first, R.id.date));
        assertEquals(4, all.views.size());
        assertEquals("国家卫健委发布基层医疗服务指南", all.headerTitle.getText().toString());

        // the banner moves on by itself every 4 s, and a tap opens the banner shown
        await(() -> "如何向患者解释慢病长期管理".equals(all.headerTitle.getText().toString()));
        tap(all.viewPager, 50, 50, 50, 50);
        assertEquals("40002", nextStarted().getStringExtra("id"));

        all.listView.performItemClick(null, 5, 5);
        Intent i = nextStarted();
        assertEquals("40005", i.getStringExtra("id"));
        assertEquals("世界高血压日：知晓你的血压", i.getStringExtra("objtitle"));

        synchronized (TestBackend.data()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "00");
            item.addProperty("title", "新版基本药物目录发布");
            item.addProperty("publishTime", "2024-05-21");
            TestBackend.data().add("news", item);
        }
        tap(all.listView, 100, 5, 100, 450);
        await(() -> all.adapter.getCount() == 8);
        assertEquals("新版基本药物目录发布", all.newsList.get(0).getTitle());
    }

    @Test
    public void categoryTabListsItsOwnNews() {
        News_Main news = openNewsTab();
        news.contentLayout.getChildAt(1).performClick();
        News_Main_Fragment medical = (News_Main_Fragment) news.pages[1];
        await(() -> medical.newsAdapter != null && medical.listView.getChildCount() > 2);
        assertEquals(2, medical.newsAdapter.getCount());
        assertEquals(View.VISIBLE, news.viewList.get(1).getVisibility());
        assertEquals("国家卫健委发布基层医疗服务指南", text(row(medical.listView, 2), R.id.news_item_title));
        assertEquals("医疗新闻", text(row(medical.listView, 2), R.id.news_item_category));
        assertEquals(1, medical.bannerImages.size());
        assertEquals("40001", medical.bannerPager.messageInfo.getId());

        medical.listView.performItemClick(null, 3, 3);
        assertEquals("40004", nextStarted().getStringExtra("id"));
    }

    @Test
    public void offlineListLoadsAfterARetry() {
        ConnectivityManager cm = (ConnectivityManager) host.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        News1_Main_Fragment all = show(new News1_Main_Fragment());
        View retry = all.rootView.findViewById(R.id.news_main_network_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, all.listView.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        await(() -> all.adapter != null && all.adapter.getCount() == 7);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, all.headerView.getVisibility());
    }

    @Test
    public void emptyReplyShowsTheEmptyList() {
        News1_Main_Fragment all = show(new News1_Main_Fragment());
        await(() -> all.adapter != null);
        new NewsFetchTask(all).onPostExecute("");
        assertEquals(0, all.adapter.getCount());
        assertEquals(View.VISIBLE, all.rootView.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals(View.GONE, all.headerView.getVisibility());
    }
}
