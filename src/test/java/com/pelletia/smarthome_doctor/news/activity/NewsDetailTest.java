/*
 * Runs the news detail screen under Robolectric against a reset test backend. Each test opens it
 * from an intent with the id and objtitle extras and waits for its progress dialog to close. It
 * then checks the header fields, the body passed to the web view, and the links to the previous
 * and next items.
 */
package com.pelletia.smarthome_doctor.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;
import testsupport.TestBackend;

/** 资讯详情: opened from a list row or a banner with the extras id and objtitle. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void setUp() {
        // Resetting before each test keeps one test's changes to backend data from reaching the
        // next.
        TestBackend.reset();
    }

    private static News_Detail_Message_Activity open(String id, String title) {
        Intent intent = new Intent().putExtra("id", id).putExtra("objtitle", title);
        News_Detail_Message_Activity a = Robolectric.buildActivity(News_Detail_Message_Activity.class, intent)
                .setup().get();
        // The dialog closing shows that the fetch is done, so views are read only after it.
        AppTest.awaitTicking(() -> !a.progressDialog.isShowing());
        return a;
    }

    @Test
    public void detailWithItsNeighbours() {
        News_Detail_Message_Activity a = open("40004", "高血压患者夏季用药注意事项");
        assertEquals("高血压患者夏季用药注意事项", AppTest.text(a, R.id.news_info_title));
        assertEquals("医疗新闻", AppTest.text(a, R.id.title_bar_title));
        assertEquals("赵刚", AppTest.text(a, R.id.news_info_author));
        assertEquals("2024-05-16", AppTest.text(a, R.id.news_info_date));
        assertEquals("健康报", AppTest.text(a, R.id.news_info_source));
        // The body goes through loadDataWithBaseURL, so the shadow's last call is inspected; its
        // images must be widened to full width.
        assertTrue(shadowOf(a.contentView).getLastLoadDataWithBaseURL().data.contains("<img width='100%' src="));
        assertEquals("世界高血压日：知晓你的血压", AppTest.text(a, R.id.prev_news_info));
        assertEquals("远程随访提升患者依从性的实践", AppTest.text(a, R.id.next_news_info));

        // The next link carries the neighbour's id and title in the same two extras that open()
        // sets.
        a.findViewById(R.id.next_news_info).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("40006", next.getStringExtra("id"));
        assertEquals("远程随访提升患者依从性的实践", next.getStringExtra("objtitle"));
    }

    @Test
    public void newestItemHasOnlyOneNeighbour() {
        News_Detail_Message_Activity a = open("40001", "国家卫健委发布基层医疗服务指南");
        assertEquals("如何向患者解释慢病长期管理", AppTest.text(a, R.id.prev_news_info));
        // With no newer item the next link is GONE, not just blank.
        assertEquals(View.GONE, a.findViewById(R.id.next_news_info).getVisibility());
    }

    @Test
    public void unknownItemLeavesTheScreenEmpty() {
        News_Detail_Message_Activity a = open("49999", "已删除的资讯");
        // The title comes from the objtitle extra, so it shows even when the backend has no such
        // item, while the fetched fields stay empty.
        assertEquals("已删除的资讯", AppTest.text(a, R.id.news_info_title));
        assertEquals("", AppTest.text(a, R.id.news_info_author));
        assertFalse(a.relatedLayout.getVisibility() == View.VISIBLE);
    }
}
