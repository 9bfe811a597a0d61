/*
 * Checks the income record screen for session 10001. It covers the totals and date range, five
 * monthly points on the line chart and the pie values of the latest month. Tapping the second
 * point must switch the heading and the pie to that month while the container keeps a single
 * chart. The detail button opens the month detail screen with a year-month extra, per-type counts
 * and rows. A doctor with no income sees only the empty-state layout. point reads where a chart
 * point settles, by reflection, so that tapPoint can tap at that spot.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.view.LineView;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;

/** 收入档案 (side menu): totals, the monthly line chart, a month's pie chart and the month's detail. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    private static RecordLookActivity openRecord() {
        RecordLookActivity a = AppTest.open(RecordLookActivity.class, null);
        // Opening counts as done once the heading shows the latest month, which the first
        // assertions of each caller depend on.
        AppTest.awaitTicking(() -> "2024年5月".equals(AppTest.text(a, R.id.recordlook_time)));
        return a;
    }

    /** The settled x and y of the line chart's point j. */
    private static int[] point(LineView chart, int j) throws Exception {
        Field groups = LineView.class.getDeclaredField("pointGroups");
        groups.setAccessible(true);
        // Group 0 of the private pointGroups list holds one point per month in order, so index 1
        // is the second month.
        Object point = ((List<?>) ((List<?>) groups.get(chart)).get(0)).get(j);
        // The target fields give where the point settles, not where it is drawn during an
        // animation.
        Field x = point.getClass().getDeclaredField("targetX");
        Field y = point.getClass().getDeclaredField("targetY");
        x.setAccessible(true);
        y.setAccessible(true);
        return new int[] {x.getInt(point), y.getInt(point)};
    }

    /** Taps the line chart's point j where it has settled. */
    private static void tapPoint(LineView chart, int j) throws Exception {
        int[] p = point(chart, j);
        // Lets pending work run before the tap is made at the read coordinates.
        AppTest.awaitTicking(() -> true);
        // A gesture that starts and ends at the same spot acts as a tap.
        AppTest.gesture(chart, p[0], p[1], p[0], p[1]);
    }

    @Test
    public void totalsLineChartAndPieChartOfATappedMonth() throws Exception {
        AppTest.session("10001");
        RecordLookActivity a = openRecord();
        assertEquals("2330.50", AppTest.text(a, R.id.bloodpressure_systolic));
        assertEquals("770.50", AppTest.text(a, R.id.bloodpressure_pulse));
        assertEquals("850.00", AppTest.text(a, R.id.bloodoxygen_height));
        assertEquals("660.00", AppTest.text(a, R.id.bodytemperature_temperature));
        assertEquals("2024-01-05~2024-05-29", AppTest.text(a, R.id.bloodpressure_diastolic));
        // Five items means one per month in the range; the item at index 1 carries the second
        // month's label.
        assertEquals(5, a.items.size());
        assertEquals("2024-02", a.items.get(1).getLabel());
        assertEquals("[200.50, 200.00, 360.00]", Arrays.toString(a.pieValues));
        assertTrue(a.chartContainer.getChildAt(0) instanceof GraphicalView);
        // the chart takes the width its months need (it scrolls sideways): May, the last, lies on it
        assertTrue(point(a.lineView, 4)[0] < a.lineView.getWidth());

        // the record chart made beside the line chart takes the size its parent gives it
        a.recordChartView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // With exact specs of 480 by 400, the inner chart takes the whole 400-pixel height.
        assertEquals(400, a.recordChartView.findViewById(R.id.chart).getMeasuredHeight());

        tapPoint(a.lineView, 1);
        AppTest.awaitTicking(() -> "2024年2月".equals(AppTest.text(a, R.id.recordlook_time)));
        assertEquals("[150.00, 300.00]", Arrays.toString(a.pieValues));
        // Still one child, so the month's pie chart replaces the old one and is not added beside
        // it.
        assertEquals(1, a.chartContainer.getChildCount());
    }

    @Test
    public void monthDetailFromTheRecordScreen() {
        AppTest.session("10001");
        RecordLookActivity a = openRecord();
        a.findViewById(R.id.recordlook_detail).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The detail screen receives the shown month as a year-month string.
        assertEquals("2024-05", next.getStringExtra("time"));

        RecordLookDetailActivity d = AppTest.open(RecordLookDetailActivity.class, next);
        // Four adapter items and more than two child rows are both needed because the check below
        // reads child 2.
        AppTest.awaitTicking(() -> d.adapter != null && d.adapter.getCount() == 4 && d.recordList.getChildCount() > 2);
        // The detail heading shows only the month number.
        assertEquals("5", AppTest.text(d, R.id.detailtime_text));
        assertEquals("2次", AppTest.text(d, R.id.detailone_textview));
        assertEquals("1次", AppTest.text(d, R.id.detailtwo_textview));
        assertEquals("1次", AppTest.text(d, R.id.detailthree_textview));
        assertEquals("0次", AppTest.text(d, R.id.detailfour_textview));
        View row = d.recordList.getChildAt(2);
        // The row's day, type, name and amount are joined with spaces and compared in one string.
        assertEquals("17日 视频咨询 孙伟 360.00", ((TextView) row.findViewById(R.id.data)).getText() + " "
                + ((TextView) row.findViewById(R.id.type)).getText() + " "
                + ((TextView) row.findViewById(R.id.name)).getText() + " "
                + ((TextView) row.findViewById(R.id.billing)).getText());
    }

    @Test
    public void doctorWithoutIncomesSeesNoContent() {
        AppTest.session("10002");
        RecordLookActivity a = AppTest.open(RecordLookActivity.class, null);
        AppTest.awaitTicking(() -> a.retryLayout.getVisibility() == View.VISIBLE);
        // While the empty state shows, the content layout is gone.
        assertEquals(View.GONE, a.contentLayout.getVisibility());
        assertEquals("暂无内容", ((TextView) a.retryLayout.findViewById(R.id.text1)).getText().toString());
    }
}
