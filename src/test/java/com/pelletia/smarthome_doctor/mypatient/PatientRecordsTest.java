/*
 * Robolectric tests of the case records and exam reports reached from the patient screen. Most
 * tests open a patient, wait for its basic tab, switch to the case or check tab and click rows.
 * Each started intent is then passed to AppTest.open to check the outpatient, inpatient or exam
 * detail screen. Two tests build a detail screen's intent by hand instead. Being offline is
 * simulated by clearing the active network, and one test renders natively so wrapped rows measure
 * true heights.
 */
package com.pelletia.smarthome_doctor.mypatient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientCaseActivity;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientCheckDetailActivity;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientInHospitalActivity;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** Case records (list, outpatient and inpatient detail) and exam reports. */
@RunWith(RobolectricTestRunner.class)
public class PatientRecordsTest {

    /**
     * Every test runs logged in as doctor 10001, and the patient screens here read that session.
     */
    @Before
    public void setUp() {
        Mp.loginAs("10001");
    }

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** The rows the list shows whole as laid out on the screen. */
    private static int shownWhole(ListView l) {
        // Only laid-out children are looked at. A row counts when its bottom edge lies within the
        // list's height. For example, three 50-pixel rows in a 150-pixel list give 3, and in a
        // 120-pixel list give 2.
        int n = 0;
        for (int i = 0; i < l.getChildCount(); i++) {
            n += l.getChildAt(i).getBottom() <= l.getHeight() ? 1 : 0;
        }
        return n;
    }

    /** The patient screen once its basic tab has loaded (later tabs take sex and item set from it). */
    private static MyPatientDetailActivity open(String id, String name) {
        // The phone stays empty since these tests never place a call.
        MyPatientDetailActivity a = Mp.openPatient(id, name, "", 0);
        // motto_value holds the sex, so non-empty text means the basic reply has been applied.
        AppTest.await(() -> !AppTest.text(a, R.id.userinfo_detail_motto_value).isEmpty());
        return a;
    }

    @Test
    public void caseListOpensOutpatientAndInpatientRecords() {
        MyPatientDetailActivity a = open("20001", "刘德华");
        a.findViewById(R.id.casedata).performClick();
        AppTest.await(() -> AppTest.count(list(a, R.id.listview_patient_case)) == 2);
        ListView cases = list(a, R.id.listview_patient_case);
        // The outpatient row ends with the chief complaint; the inpatient row has none.
        assertEquals("北京协和医院门诊|2015-06-01|心血管内科|王志明|主诉：头晕两周", AppTest.row(cases, 0));
        assertEquals("北京协和医院住院|2014-11-08|心血管内科|王志明", AppTest.row(cases, 1));

        cases.performItemClick(null, 0, 0);
        // AppTest.next returns the intent the click started, and AppTest.open starts that screen
        // so its content can be checked.
        MyPatientCaseActivity out = AppTest.open(MyPatientCaseActivity.class, AppTest.next(a, MyPatientCaseActivity.class));
        AppTest.await(() -> AppTest.count(list(out, R.id.exam_list)) == 2);
        assertEquals("北京协和医院", AppTest.text(out, R.id.recode_hospital));
        // The date shows reformatted with year, month and day units.
        assertEquals("2015年06月01日", AppTest.text(out, R.id.recode_date));
        assertEquals("MZ2015060101", AppTest.text(out, R.id.recode_number));
        assertEquals("头晕两周", AppTest.text(out, R.id.diseaseaa));
        // The outpatient record hides the card number section, while the inpatient record shows
        // the card number.
        assertEquals(View.GONE, out.findViewById(R.id.casecardno_layout).getVisibility());
        // lab results in the lab list, the prescription in the medicine list with its unit
        assertEquals("总胆固醇|TC|5.9(mmol/L)|3.1-5.7", AppTest.row(list(out, R.id.exam_list), 0));
        // The medicine row shows the drug, an X-prefixed quantity with its unit, and the usage.
        assertEquals("苯磺酸氨氯地平片|X2盒|口服，每日一次，每次5mg", AppTest.row(list(out, R.id.medicine_list), 0));
        assertEquals("心电图|窦性心律，左室高电压|2015-06-01 10:20", AppTest.row(list(out, R.id.order_list), 0));

        cases.performItemClick(null, 1, 1);
        MyPatientInHospitalActivity in = AppTest.open(MyPatientInHospitalActivity.class,
                AppTest.next(a, MyPatientInHospitalActivity.class));
        // Two prescription rows show that the inpatient record's reply is in.
        AppTest.await(() -> AppTest.count(list(in, R.id.prescription_list)) == 2);
        assertEquals("ZY2014110801", AppTest.text(in, R.id.onhospital_number));
        assertEquals("2014年11月08日", AppTest.text(in, R.id.onhospital_date));
        assertEquals("JZK20140001", AppTest.text(in, R.id.onhospital_cardno));
        assertEquals("冠状动脉粥样硬化性心脏病", AppTest.text(in, R.id.outcome));
        // The inpatient layout reuses the list ids for other content: exam_list holds operations,
        // order_list lab results and medicine_list exams.
        assertEquals("冠状动脉支架植入术|王志明|2014-11-10", AppTest.row(list(in, R.id.exam_list), 0));
        assertEquals("肌钙蛋白I|cTnI|0.02(ng/mL)|0-0.04", AppTest.row(list(in, R.id.order_list), 0));
        assertEquals("冠状动脉造影|前降支狭窄80%|2014-11-09 15:00", AppTest.row(list(in, R.id.medicine_list), 0));
    }

    @Test
    public void patientWithoutRecordsShowsTheEmptyTexts() {
        MyPatientDetailActivity a = open("20003", "孙伟");
        a.findViewById(R.id.casedata).performClick();
        // The null check covers the moment before the case tab's view exists.
        AppTest.await(() -> a.findViewById(R.id.no_case_text) != null
                && a.findViewById(R.id.no_case_text).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.checkinfo).performClick();
        AppTest.await(() -> a.findViewById(R.id.tx_empty) != null
                && a.findViewById(R.id.tx_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void outpatientRecordOfflineWaitsForReload() {
        ConnectivityManager cm = (ConnectivityManager) AppConfig.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network before the screen opens, its first load fails at once and the
        // reload button shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent i = new Intent(AppConfig.appContext, MyPatientCaseActivity.class);
        i.putExtra("recode_id", "30001");
        i.putExtra("recode_date", "2015-06-01");
        MyPatientCaseActivity out = AppTest.open(MyPatientCaseActivity.class, i);
        assertEquals(View.VISIBLE, out.findViewById(R.id.btn_reload).getVisibility());
        out.findViewById(R.id.btn_reload).performClick();
        // A reload while still offline keeps the button showing.
        assertEquals(View.VISIBLE, out.findViewById(R.id.btn_reload).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        out.findViewById(R.id.btn_reload).performClick();
        // Back online, the button hides as soon as it is clicked, before the data arrive.
        assertEquals(View.GONE, out.findViewById(R.id.btn_reload).getVisibility());
        AppTest.await(() -> AppTest.count(list(out, R.id.exam_list)) == 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // rows wrap as their texts really measure
    public void examReportsListAndDetail() {
        // The basic tab must be loaded first, since the check tab takes the patient's sex from it.
        MyPatientDetailActivity a = open("20001", "刘德华");
        a.findViewById(R.id.checkinfo).performClick();
        AppTest.await(() -> AppTest.count(list(a, R.id.listview_patient_check)) == 2);
        ListView reports = list(a, R.id.listview_patient_check);
        assertEquals("北京协和医院健康体检报告单|刘德华|男|63岁|2015-04-10", AppTest.row(reports, 0));

        reports.performItemClick(null, 0, 0);
        Intent i = AppTest.next(a, MyPatientCheckDetailActivity.class);
        // The row's click passes the report's time range, whose end comes through as lastTime.
        assertEquals("2015-04-12", i.getStringExtra("lastTime"));
        MyPatientCheckDetailActivity d = AppTest.open(MyPatientCheckDetailActivity.class, i);
        AppTest.await(() -> AppTest.count(list(d, R.id.checkinfo_detailitem)) == 2);
        ListView summary = list(d, R.id.checkinfo_summaryitem);
        // Three summary indicators, with row 2 the last of them.
        assertEquals(3, AppTest.count(summary));
        assertEquals("低密度脂蛋白|LDL-C|3.8(mmol/L)|0-3.4", AppTest.row(summary, 2));
        assertEquals("腹部B超|轻度脂肪肝|2015-04-10 09:30", AppTest.row(list(d, R.id.checkinfo_detailitem), 0));
        // both lists are as tall as their rows: every row shows whole
        assertEquals(3, shownWhole(summary));
        // Under native graphics the wrapped texts have real heights, so a list not sized to its
        // rows would clip one and count fewer than 3 or 2.
        assertEquals(2, shownWhole(list(d, R.id.checkinfo_detailitem)));

        // the older report has no indicator summary: that section is hidden
        reports.performItemClick(null, 1, 1);
        MyPatientCheckDetailActivity old = AppTest.open(MyPatientCheckDetailActivity.class,
                AppTest.next(a, MyPatientCheckDetailActivity.class));
        // The older report's screen hides its summary section and lists one detail item.
        AppTest.await(() -> old.findViewById(R.id.checkinfo_summary).getVisibility() == View.GONE);
        assertEquals(1, AppTest.count(list(old, R.id.checkinfo_detailitem)));
    }

    @Test
    public void examDetailOfNoReportSaysNoRecord() {
        // A time range no report of patient 20001 falls in, put by hand into the intent.
        Intent i = new Intent(AppConfig.appContext, MyPatientCheckDetailActivity.class);
        i.putExtra("userId", "20001");
        i.putExtra("firstTime", "2000-01-01");
        i.putExtra("lastTime", "2000-01-02");
        MyPatientCheckDetailActivity d = AppTest.open(MyPatientCheckDetailActivity.class, i);
        // An empty reply shows the tishi_norecord text as a toast.
        AppTest.await(() -> d.getString(R.string.tishi_norecord).equals(ShadowToast.getTextOfLatestToast()));
    }
}
