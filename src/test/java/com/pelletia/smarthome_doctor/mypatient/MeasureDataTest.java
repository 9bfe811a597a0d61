/*
 * Opens patient detail screens as doctor 10001 and checks the measurement tab. For each container
 * it checks which chart class it holds and that the chart is tall enough for what it draws. It
 * also checks the reading lists the app keeps in AppConfig for the charts. openMeasures waits for
 * the patient detail to load, taps the measure tab and waits for its containers. chart() gives a
 * container's first child, or null while the container is still empty. The second patient measures
 * fewer items, so unused containers are hidden and their lists stay empty.
 */
package com.pelletia.smarthome_doctor.mypatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BF;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS_After;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS_Before;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BUA;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.DensityUtil;
import com.pelletia.smarthome_doctor.workdesk.view.other.AchartView_BP_NEW;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.AppTest;

/** The measurement charts of the patient screen, drawn from the patient's measurements. */
@RunWith(RobolectricTestRunner.class)
public class MeasureDataTest {

    @Before
    public void setUp() {
        Mp.loginAs("10001");
    }

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    /**
     * The motto value becomes non-empty once the patient's detail has loaded, and only then is the
     * measure tab tapped. The wait on the blood-pressure container confirms the tab's layout is in
     * place.
     */
    private static MyPatientDetailActivity openMeasures(String id, String name) {
        MyPatientDetailActivity a = Mp.openPatient(id, name, "", 0);
        AppTest.await(() -> !AppTest.text(a, R.id.userinfo_detail_motto_value).isEmpty());
        a.findViewById(R.id.measuredata).performClick();
        AppTest.await(() -> a.findViewById(R.id.mypatient_bp_container) != null);
        return a;
    }

    /**
     * Charts are added to their containers after the readings arrive, so an empty container means
     * the chart isn't drawn yet.
     */
    private static View chart(MyPatientDetailActivity a, int container) {
        ViewGroup g = (ViewGroup) a.findViewById(container);
        return g.getChildCount() == 0 ? null : g.getChildAt(0);
    }

    /**
     * Joins each reading as bloodType=value; (the bloodType part holds the reading's time here),
     * so whole lists can be compared, order included, as one string. An empty list gives an empty
     * string.
     */
    private static String values(List<PatientVitals> l) {
        StringBuilder sb = new StringBuilder();
        for (PatientVitals v : l) {
            sb.append(v.getBloodType()).append('=').append(v.getValue()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void chartsOfEveryMeasuredItemAreDrawnFromTheServersHistory() throws Exception {
        MyPatientDetailActivity a = openMeasures("20001", "刘德华");
        // Waits for the blood-pressure, bs, bf and bua charts before checking the class in each
        // container.
        AppTest.await(() -> chart(a, R.id.mypatient_bp_container) != null && chart(a, R.id.mypatient_bs_container) != null
                && chart(a, R.id.mypatient_bf_container) != null && chart(a, R.id.mypatient_bua_container) != null);
        assertEquals(AchartView_BP_NEW.class, chart(a, R.id.mypatient_bp_container).getClass());
        assertEquals(AChartView_BS.class, chart(a, R.id.mypatient_bs_during_container).getClass());
        assertEquals(AChartView_BS_Before.class, chart(a, R.id.mypatient_bs_container).getClass());
        assertEquals(AChartView_BS_After.class, chart(a, R.id.mypatient_bs_after_container).getClass());
        assertEquals(AChartView_BF.class, chart(a, R.id.mypatient_bf_container).getClass());
        assertEquals(AChartView_BUA.class, chart(a, R.id.mypatient_bua_container).getClass());
        // the blood-pressure chart's three bands end 466dp down; the others draw in pixels down to y 436
        assertTrue(chart(a, R.id.mypatient_bp_container).getHeight() >= DensityUtil.dip2px(a, 466));
        for (int c : new int[] {R.id.mypatient_bs_during_container, R.id.mypatient_bs_container,
                R.id.mypatient_bs_after_container, R.id.mypatient_bf_container, R.id.mypatient_bua_container}) {
            assertTrue(chart(a, c).getHeight() > 436);
        }
        // the fasting and after-meal sugar charts draw axis, line and labels in white, on a ground of their own
        assertNotNull(((ViewGroup) chart(a, R.id.mypatient_bs_during_container)).getChildAt(0).getBackground());
        assertNotNull(((ViewGroup) chart(a, R.id.mypatient_bs_after_container)).getChildAt(0).getBackground());
        // newest first, as the charts expect
        assertEquals("2015-06-02 07:00=7.2;2015-06-01 07:00=6.8;", values(AppConfig.fastingSugarReadings));
        assertEquals("2015-06-01 11:30=5.9;", values(AppConfig.beforeMealSugarReadings));
        assertEquals("2015-06-01 13:30=9.6;", values(AppConfig.afterMealSugarReadings));
        assertEquals("2015-05-28 09:00=0.45;2015-05-21 09:00=0.52;", values(AppConfig.uricAcidReadings));
        assertEquals("2015-05-27 09:00=5.2;2015-05-20 09:00=5.9;", values(AppConfig.chartReadings));
        // the blood-pressure chart keeps the systolic readings it was drawn from, oldest first
        assertEquals("2015-06-01 08:00=150.0;2015-06-02 08:10=142.0;2015-06-03 07:55=135.0;2015-06-04 08:05=128.0;",
                values(dataPoints(a.findViewById(R.id.bp_chartinnerview))));
    }

    @SuppressWarnings("unchecked")
    private static List<PatientVitals> dataPoints(View chart) throws Exception {
        java.lang.reflect.Field f = chart.getClass().getDeclaredField("dataPoints");
        f.setAccessible(true);
        return (List<PatientVitals>) f.get(chart);
    }

    @Test
    public void onlyTheItemsThePatientMeasuresAreShown() {
        MyPatientDetailActivity a = openMeasures("20002", "赵淑芬");
        AppTest.await(() -> chart(a, R.id.mypatient_bp_container) != null && chart(a, R.id.mypatient_bs_container) != null);
        // This patient has no bf or bua readings, so those containers are hidden. The after-meal
        // container stays visible even though its reading list is empty.
        assertEquals(View.GONE, a.findViewById(R.id.mypatient_bf_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mypatient_bua_container).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mypatient_bs_after_container).getVisibility());
        assertEquals("2015-06-02 07:20=5.6;", values(AppConfig.fastingSugarReadings));
        assertEquals("", values(AppConfig.afterMealSugarReadings));
    }
}
