/*
 * Drives the news tab's fragments inside a bare host activity, with a logged-in session. It covers
 * the tab bar built from the backend's categories, the all-news list with its banner pager, one
 * category's list, the offline retry layouts and an empty reply. Fragments are added to the host's
 * content view and the main looper is idled so they are attached before any assertion. A tap that
 * opens an item is checked through the next started intent, which must target the news detail
 * activity.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.activity.News_Detail_Message_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The news tab: category tabs, the all-news list with its banners, a category's list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Plain activity that only hosts the fragments; it is built fresh in setUp and destroyed in
     * tearDown.
     */
    private ActivityController<Activity> host;

    @Before
    public void setUp() {
        // The fragments load as doctor 10001, so this session must exist before any of them is
        // shown.
        AppTest.session("10001");
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // Taking the host through pause, stop and destroy in that order also ends the lifecycle of
        // the fragments it holds.
        host.pause().stop().destroy();
    }

    /** Shows fragment in the host, as MainActivity shows its tabs. */
    private <T extends Fragment> T show(T fragment) {
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only schedules the transaction; idling the main looper runs it, so the
        // fragment's views exist when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private News_Main openNewsTab() {
        News_Main news = show(new News_Main());
        // The tab bar is ready once it has one child per category (four in the default data) and
        // the first page has been added.
        AppTest.awaitTicking(() -> news.contentLayout.getChildCount() == 4 && news.pages[0] != null && news.pages[0].isAdded());
        return news;
    }

    /** The list row at list position (the pull header and the banner come first). */
    private static View row(ListView list, int position) {
        // getChildAt counts from the first visible row, so the position is shifted by
        // getFirstVisiblePosition. For example, position 2 with row 0 visible first is child 2,
        // the first news row.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private Intent nextStarted() {
        // The detail screen may be started after a delay, so this waits until an intent is queued
        // before taking it.
        AppTest.awaitTicking(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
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
        // Only the first tab's indicator shows at first, and its page is the all-news fragment.
        assertEquals(View.VISIBLE, news.viewList.get(0).getVisibility());
        assertEquals(View.INVISIBLE, news.viewList.get(1).getVisibility());
        assertTrue(news.pages[0] instanceof News1_Main_Fragment);
    }

    @Test
    public void threeCategoriesGiveThreeTabs() {
        // Under the data lock, the fourth category is removed; the tab count must follow the
        // list's size, dropping to three.
        synchronized (TestBackend.data()) {
            TestBackend.data().list("newsCategories").remove(3);
        }
        News_Main news = show(new News_Main());
        AppTest.awaitTicking(() -> news.contentLayout.getChildCount() == 3 && news.pages[0] != null && news.pages[0].isAdded());
        assertEquals("医患关系", ((TextView) news.contentLayout.getChildAt(2)).getText().toString());
    }

    @Test
    public void allNewsWithBannersRefreshAndTaps() {
        News1_Main_Fragment all = (News1_Main_Fragment) openNewsTab().pages[0];
        // Seven items and more than two list children mean the news rows past the pull header and
        // banner are laid out.
        AppTest.awaitTicking(() -> all.adapter != null && all.adapter.getCount() == 7 && all.listView.getChildCount() > 2);
        View first = row(all.listView, 2);
        assertEquals("国家卫健委发布基层医疗服务指南", AppTest.text(first, R.id.title));
        assertEquals("医疗新闻", AppTest.text(first, R.id.category));
        assertEquals("基层医疗", AppTest.text(first, R.id.date));
        // The banner pager has four pages, and its caption starts on the newest item.
        assertEquals(4, all.views.size());
        assertEquals("国家卫健委发布基层医疗服务指南", all.headerTitle.getText().toString());

        // the banner moves on by itself every 4 s, and a tap opens the banner shown
        AppTest.awaitTicking(() -> "如何向患者解释慢病长期管理".equals(all.headerTitle.getText().toString()));
        // A gesture that starts and ends at the same point acts as a tap. It opens the banner
        // shown at that moment, which after one rotation is 40002.
        AppTest.gesture(all.viewPager, 50, 50, 50, 50);
        assertEquals("40002", nextStarted().getStringExtra("id"));
        // a click on the banner (as accessibility gives it) opens the same item
        all.viewPager.performClick();
        assertEquals("40002", nextStarted().getStringExtra("id"));

        // Position 5 counts the pull header and banner, so it is the fourth news row.
        all.listView.performItemClick(null, 5, 5);
        Intent i = nextStarted();
        assertEquals("40005", i.getStringExtra("id"));
        assertEquals("世界高血压日：知晓你的血压", i.getStringExtra("objtitle"));

        // A new item is added under the data lock; the list only shows it after the drag below, a
        // pull-down from near the top that refreshes the list.
        synchronized (TestBackend.data()) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "00");
            item.addProperty("title", "新版基本药物目录发布");
            item.addProperty("publishTime", "2024-05-21");
            TestBackend.data().add("news", item);
        }
        AppTest.gesture(all.listView, 100, 5, 100, 450);
        AppTest.awaitTicking(() -> all.adapter.getCount() == 8);
        // After the refresh the new item must be first in newsList.
        assertEquals("新版基本药物目录发布", all.newsList.get(0).getTitle());
    }

    @Test
    public void categoryTabListsItsOwnNews() {
        News_Main news = openNewsTab();
        // Clicking the second tab creates that category's page and moves the indicator to it.
        news.contentLayout.getChildAt(1).performClick();
        News_Main_Fragment medical = (News_Main_Fragment) news.pages[1];
        AppTest.awaitTicking(() -> medical.newsAdapter != null && medical.listView.getChildCount() > 2);
        // Only the category's own two items are listed, and its banner holds one image, the item
        // 40001.
        assertEquals(2, medical.newsAdapter.getCount());
        assertEquals(View.VISIBLE, news.viewList.get(1).getVisibility());
        assertEquals("国家卫健委发布基层医疗服务指南", AppTest.text(row(medical.listView, 2), R.id.news_item_title));
        assertEquals("医疗新闻", AppTest.text(row(medical.listView, 2), R.id.news_item_category));
        assertEquals(1, medical.bannerImages.size());
        assertEquals("40001", medical.bannerPager.messageInfo.getId());

        // Position 3 is this category's second news row.
        medical.listView.performItemClick(null, 3, 3);
        assertEquals("40004", nextStarted().getStringExtra("id"));
    }

    @Test
    public void offlineListsLoadAfterARetry() {
        // The active network is saved before being cleared, so it can be restored before the
        // retry.
        ConnectivityManager cm = (ConnectivityManager) host.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        News1_Main_Fragment all = show(new News1_Main_Fragment());
        View retry = all.rootView.findViewById(R.id.news_main_network_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // With no network the list is hidden and the retry layout shown in its place.
        assertEquals(View.GONE, all.listView.getVisibility());
        News_Main_Fragment medical = new News_Main_Fragment();
        // The type is set before the fragment is shown, so it is already there when the fragment
        // attaches.
        medical.setNewsType("00");
        View retry2 = show(medical).getView().findViewById(R.id.init_error_retry);
        assertEquals(View.VISIBLE, retry2.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // A retry once the network is back loads the full list and brings the banner header back.
        retry.performClick();
        AppTest.awaitTicking(() -> all.adapter != null && all.adapter.getCount() == 7);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, all.headerView.getVisibility());
        // a category tab's retry layout loads its list too
        retry2.performClick();
        AppTest.awaitTicking(() -> medical.newsAdapter != null && medical.newsAdapter.getCount() == 2);
        assertEquals(View.GONE, retry2.getVisibility());
    }

    @Test
    public void emptyReplyShowsTheEmptyList() {
        News1_Main_Fragment all = show(new News1_Main_Fragment());
        AppTest.awaitTicking(() -> all.adapter != null);
        // Calling onPostExecute directly with an empty string gives the fragment an empty reply
        // without any network call.
        new NewsFetchTask(all).onPostExecute("");
        assertEquals(0, all.adapter.getCount());
        // An empty reply shows the empty-list view and hides the banner header.
        assertEquals(View.VISIBLE, all.rootView.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals(View.GONE, all.headerView.getVisibility());
    }
}
