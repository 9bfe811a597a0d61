/*
 * Opens each monitoring chart screen directly with a patient id, plus the alert's service id for
 * the fetal screen, and waits for the chart view to be added to its container. The readings reach
 * the charts through AppConfig.chartReadings or the screen's dataList. They sit in the generic
 * record getters getHeight, getWeight, getTemperature and getBloodType, and the assertions pin
 * which getter carries which value. The last two tests cover inputs on which loading must still
 * end: an empty patient id and a patient the backend does not know.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.Wd;
import com.pelletia.smarthome_doctor.workdesk.view.other.AChartView_Fetal;
import com.pelletia.smarthome_doctor.workdesk.view.other.AchartView_BP_NEW;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** The monitoring history screens opened from the alert cards, drawn from the patient's measurements. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {

    @After
    public void tearDown() {
        Wd.closeAll();
    }

    /**
     * A null serviceId leaves the extra out, as for the screens opened without an alert.
     */
    private static <T extends Activity> T open(Class<T> c, String patientId, String serviceId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        i.putExtra("patient_id", patientId);
        if (serviceId != null) {
            i.putExtra("serviceId", serviceId);
        }
        return AppTest.open(c, i);
    }

    @Test
    public void bloodPressureChartDrawsTheMeasurements() {
        Wd.login("10001");
        Moniotring_BloodPressure_PicList_Activity a = open(Moniotring_BloodPressure_PicList_Activity.class, "20001", null);
        ViewGroup chart = (ViewGroup) a.findViewById(R.id.blood_pressure_chart_container);
        // The chart is added once the measurements arrive, and a single child means exactly one
        // chart was attached.
        AppTest.await(() -> chart.getChildCount() == 1);
        assertTrue(chart.getChildAt(0) instanceof AchartView_BP_NEW);
        // Patient 20001 has four blood pressure readings in the seed.
        assertEquals(4, AppConfig.chartReadings.size());
        // newest first, as the charts expect: they reverse the list to run from old to new
        assertEquals(128f, AppConfig.chartReadings.get(0).getHeight(), 0.01);
        // Beyond getHeight, the newest blood pressure record holds 82 in getWeight, 70 in
        // getTemperature, and its measuring time to the minute in getBloodType.
        assertEquals(82f, AppConfig.chartReadings.get(0).getWeight(), 0.01);
        assertEquals(70f, AppConfig.chartReadings.get(0).getTemperature(), 0.01);
        assertEquals("2015-06-04 08:05", AppConfig.chartReadings.get(0).getBloodType());
        assertEquals("血压", ((android.widget.TextView) a.findViewById(R.id.headerbar_Alltitle)).getText().toString());
        // The progress dialog is dismissed once loading ends.
        assertTrue(!a.progressDialog.isShowing());
    }

    @Test
    public void fetalFatUricAcidAndSugarChartsDrawTheirRecords() {
        Wd.login("10001");
        // The fetal screen is opened as from an alert, with service 50010 for patient 20004.
        Monitoring_BloodFetal_PicList_Activity fetal = open(Monitoring_BloodFetal_PicList_Activity.class, "20004", "50010");
        ViewGroup fetalChart = (ViewGroup) fetal.findViewById(R.id.bloodfetal_chart_container);
        AppTest.await(() -> fetalChart.getChildCount() == 1);
        assertTrue(fetalChart.getChildAt(0) instanceof AChartView_Fetal);
        assertEquals(3, AppConfig.chartReadings.size());
        assertEquals(165f, AppConfig.chartReadings.get(0).getHeight(), 0.01);
        // the chart takes the screen's width and the height it draws in, down to its labels at y 430
        View fetalInner = fetal.findViewById(R.id.chartinnerview);
        assertTrue(fetalInner.getWidth() > 0 && fetalInner.getHeight() > 430);

        Monitoring_BloodFat_PicList_Activity fat = open(Monitoring_BloodFat_PicList_Activity.class, "20001", null);
        AppTest.await(() -> ((ViewGroup) fat.findViewById(R.id.blood_fat_chart_container)).getChildCount() == 1);
        // Blood fat, uric acid and sugar keep their records in the screen's own dataList, not in
        // AppConfig.chartReadings.
        assertEquals(2, fat.dataList.size());
        assertEquals(5.2f, fat.dataList.get(0).getHeight(), 0.01);
        assertEquals("血脂", ((android.widget.TextView) fat.findViewById(R.id.headerbar_Alltitle)).getText().toString());

        Monitoring_BUA_PicList_Activity bua = open(Monitoring_BUA_PicList_Activity.class, "20001", null);
        AppTest.await(() -> ((ViewGroup) bua.findViewById(R.id.bua_chart_container)).getChildCount() == 1);
        assertEquals(2, bua.dataList.size());
        assertEquals(0.45f, bua.dataList.get(0).getHeight(), 0.001);

        Monitoring_BloodSuager_PicList_Activity sugar = open(Monitoring_BloodSuager_PicList_Activity.class, "20001", null);
        AppTest.await(() -> ((ViewGroup) sugar.findViewById(R.id.blood_test_afterlist_layout)).getChildCount() == 1);
        assertEquals(2, sugar.dataList.size());
        // The two sugar readings split into one before-meal record and one after-meal record, each
        // with its own list.
        assertEquals(1, sugar.beforeList.size());
        assertEquals(1, sugar.afterList.size());
        // The after-meal layout must be laid out taller than 436 pixels to hold the chart.
        assertTrue(sugar.findViewById(R.id.blood_test_afterlist_layout).getHeight() > 436);
    }

    @Test
    public void fetalScreenWithAnEmptyPatientIdIsNotLeftLoading() {
        Wd.login("10001");
        // Even with an empty patient id, loading must end: once the delayed work has run, the
        // progress dialog is gone.
        Monitoring_BloodFetal_PicList_Activity fetal = open(Monitoring_BloodFetal_PicList_Activity.class, "", "50010");
        Wd.later();
        assertTrue(!fetal.progressDialog.isShowing());
    }

    @Test
    public void unknownPatientShowsTheEmptyViewAndTheReason() {
        Wd.login("10001");
        // Patient 29999 is not in the seed. The screen shows its empty view, hides the chart and
        // toasts the reason.
        Moniotring_BloodPressure_PicList_Activity a = open(Moniotring_BloodPressure_PicList_Activity.class, "29999", null);
        View empty = a.findViewById(R.id.blood_pressure_piclist_list_empty);
        AppTest.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.blood_pressure_chart_container).getVisibility());
        assertEquals("未查询到患者信息", ShadowToast.getTextOfLatestToast());
    }
}
