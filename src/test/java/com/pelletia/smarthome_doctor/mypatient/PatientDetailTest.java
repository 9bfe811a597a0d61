/*
 * Robolectric tests of the patient detail screen. Each test logs in as doctor 10001, opens the
 * screen with the extras the patient lists pass, and waits with AppTest.await for the backend's
 * replies. It then checks views, dialogs, toasts or the next started intent. The tabs are checked
 * to leave exactly one fragment or content view showing, including after the activity is
 * recreated. The menu's popup entries for phone follow-up and health advice are followed to the
 * screens they start.
 */
package com.pelletia.smarthome_doctor.mypatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientBasicDetailFragment;
import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.phone.CallOutActivity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_HealthSuggestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The patient screen, its basic-information tab and its menu. */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailTest {

    /**
     * Runs before every test, so each one starts logged in as doctor 10001. The health-advice test
     * expects this id back as the DoctorID extra, and the follow-up test expects it in the stored
     * record.
     */
    @Before
    public void setUp() {
        Mp.loginAs("10001");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when an assertion fails, so every test, passing or not, ends with
        // AppTest.closeAll.
        AppTest.closeAll();
    }

    /**
     * Opens patient 20001 with come type 0, so no isComeType extra is put and the menu button
     * shows.
     */
    private static MyPatientDetailActivity openLiu() {
        MyPatientDetailActivity a = Mp.openPatient("20001", "刘德华", "13900000011", 0);
        // Two rows in the package list show that the basic tab's reply has been applied. Callers
        // read views filled by that reply, so they must not run earlier.
        AppTest.await(() -> AppTest.count((ListView) a.findViewById(R.id.list_patient_item)) == 2);
        return a;
    }

    @Test
    public void aRecreatedScreenStillShowsOneTabAtATime() {
        // A second screen is built from the first screen's intent so it gets the same extras.
        // setup() drives it through create, start and resume.
        ActivityController<MyPatientDetailActivity> ctl =
                Robolectric.buildActivity(MyPatientDetailActivity.class, openLiu().getIntent()).setup();
        AppTest.keep(ctl);
        // each screen's details are in before it goes, so no reply reaches a screen already gone
        AppTest.await(() -> AppTest.count((ListView) ctl.get().findViewById(R.id.list_patient_item)) == 2);
        // recreate() destroys the activity and builds a new one from its saved state. After it,
        // ctl.get() returns the new instance, so tab switching is checked on restored fragments.
        ctl.recreate();
        MyPatientDetailActivity a = ctl.get();
        AppTest.await(() -> AppTest.count((ListView) a.findViewById(R.id.list_patient_item)) == 2);
        a.findViewById(R.id.casedata).performClick();
        AppTest.await(() -> AppTest.count((ListView) a.findViewById(R.id.listview_patient_case)) == 2);
        // Counts the fragments that are not hidden. If a restored basic fragment stayed visible
        // beside a newly added one after the case tab is picked, this would reach 2.
        int shown = 0;
        for (Fragment f : a.getFragmentManager().getFragments()) {
            shown += f.isHidden() ? 0 : 1;
        }
        assertEquals(1, shown);
    }

    /** The view with this id in the menu's popup, which must be showing. */
    private static View popup(int id) {
        // Robolectric's shadow returns the popup shown last in the application. The isShowing
        // check keeps a dismissed popup from being used.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView().findViewById(id);
    }

    @Test
    public void tabsShowOneFragmentAtATimeAndTheMenuShowsFromTheLists() {
        MyPatientDetailActivity a = openLiu();
        assertEquals("刘德华的详情", AppTest.text(a, R.id.headertitle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_menu).getVisibility());
        // The basic fragment fills patient_detail_center on open. The reference is kept to check
        // that picking the case tab hides it rather than removing it.
        Fragment basic = a.getFragmentManager().findFragmentById(R.id.patient_detail_center);
        assertTrue(basic instanceof MyPatientBasicDetailFragment);

        a.findViewById(R.id.casedata).performClick();
        AppTest.await(() -> AppTest.count((ListView) a.findViewById(R.id.listview_patient_case)) == 2);
        assertTrue(basic.isHidden());
        a.findViewById(R.id.measuredata).performClick();
        // the four history queries run one after another: the uric acid chart comes last
        AppTest.await(() -> ((ViewGroup) a.findViewById(R.id.mypatient_bua_container)).getChildCount() == 1);
        a.findViewById(R.id.checkinfo).performClick();
        AppTest.await(() -> AppTest.count((ListView) a.findViewById(R.id.listview_patient_check)) == 2);
        // isShown also checks the parents, so a view inside a hidden fragment counts as not shown.
        // Exactly one of the four tab roots may count.
        int shown = 0;
        for (int id : new int[] {R.id.user_info_scrollview, R.id.listview_patient_case,
                R.id.mypatient_bp_container, R.id.listview_patient_check}) {
            shown += a.findViewById(id).isShown() ? 1 : 0;
        }
        assertEquals(1, shown);
        a.findViewById(R.id.basicinfo).performClick();
        // Going back to the basic tab makes its scroll view show again.
        AppTest.await(() -> a.findViewById(R.id.user_info_scrollview).isShown());
    }

    @Test
    public void fromTheWorkDeskTheMenuIsHidden() {
        // Come type 1 puts the isComeType extra. The wait afterwards lets the basic reply land
        // before tearDown.
        MyPatientDetailActivity a = Mp.openPatient("20001", "刘德华", "13900000011", 1);
        assertEquals(View.GONE, a.findViewById(R.id.btn_menu).getVisibility());
        AppTest.await(() -> !AppTest.text(a, R.id.userinfo_detail_motto_value).isEmpty());
    }

    @Test
    public void basicInformationShowsProfileLatestValueAndServicePackages() {
        MyPatientDetailActivity a = openLiu();
        // The view ids do not match their texts. sex_value holds the name, motto_value the sex,
        // city_value the age with its suffix, and so on down to family_history holding the card
        // number.
        assertEquals("刘德华", AppTest.text(a, R.id.userinfo_detail_sex_value));
        assertEquals("男", AppTest.text(a, R.id.userinfo_detail_motto_value));
        assertEquals("63岁", AppTest.text(a, R.id.userinfo_detail_city_value));
        assertEquals("北京市", AppTest.text(a, R.id.userinfo_detail_profession_value));
        assertEquals("172cm", AppTest.text(a, R.id.userinfo_detail_past_history));
        assertEquals("76kg", AppTest.text(a, R.id.userinfo_detail_allergy));
        assertEquals("JZK20140001", AppTest.text(a, R.id.userinfo_detail_family_history));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageview_status_icon).getVisibility());
        // the latest measurement is a blood pressure "128,82,70"
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_info_basic).getVisibility());
        // The three comma-separated parts show in order as 128mmHg, 82mmHg and 70次/分, again in
        // views whose ids name other fields.
        assertEquals("128mmHg", AppTest.text(a, R.id.userinfo_detail_name_value));
        assertEquals("82mmHg", AppTest.text(a, R.id.userinfo_detail_Eame_value));
        assertEquals("70次/分", AppTest.text(a, R.id.userinfo_detail_sign_value));
        ListView packages = (ListView) a.findViewById(R.id.list_patient_item);
        // The expected row holds the package's texts in view order, joined by "|". These are the
        // name, status, start, separator and end, then the service items one per line, then the
        // used/total and count texts one per line.
        assertEquals("高血压管理套餐|（服务中）|2015-01-01| 至 |2099-12-31|电话随访\n健康建议\n|3/12  （次）\n5  （次）\n",
                AppTest.row(packages, 0));
        // The second package's status reads as expired.
        assertTrue(AppTest.row(packages, 1).contains("（已过期）"));
    }

    @Test
    public void patientWithoutDataShowsPlaceholders() {
        // Patient 20003 has no packages or measurements. So the no_invite_text placeholder shows,
        // the address field keeps its label text and the status icon is gone.
        MyPatientDetailActivity a = Mp.openPatient("20003", "孙伟", "13900000013", 0);
        AppTest.await(() -> a.findViewById(R.id.no_invite_text).getVisibility() == View.VISIBLE);
        assertEquals("暂无内容", AppTest.text(a, R.id.no_invite_text));
        assertEquals("暂无内容", AppTest.text(a, R.id.userinfo_detail_school_value));
        assertEquals("联系住址", AppTest.text(a, R.id.userinfo_detail_profession_value));
        assertEquals(View.GONE, a.findViewById(R.id.imageview_status_icon).getVisibility());
    }

    @Test
    public void unknownPatientGetsTheOperationErrorMessage() {
        // An id the backend does not know gives the operation_error text. It may arrive as a
        // dialog or as a toast, so both are read together.
        MyPatientDetailActivity a = Mp.openPatient("29999", "无名", "", 0);
        AppTest.await(() -> Mp.dialogOrToast().contains(a.getString(R.string.operation_error)));
    }

    @Test
    public void phoneFollowUpAsksTheServerAndStartsTheCall() {
        // The backend records the follow-up under this VoIP account. With 123 the next test gets
        // the failure toast instead.
        CCPConfig.VoIP_ID = "80010001";
        MyPatientDetailActivity a = openLiu();
        a.findViewById(R.id.btn_menu).performClick();
        popup(R.id.popup_call_layout).performClick();
        // The call screen gets the patient's phone as VoIPInput, direct_talk as mode and the
        // patient's name as doctor_Name.
        Intent call = AppTest.next(a, CallOutActivity.class);
        assertEquals("13900000011", call.getStringExtra("VoIPInput"));
        assertEquals("direct_talk", call.getStringExtra("mode"));
        assertEquals("刘德华", call.getStringExtra("doctor_Name"));
        // TestBackend.data() is read under its lock, as the other tests do when they touch it. The
        // record found by voipAccount must carry the logged-in doctor's id.
        synchronized (TestBackend.data()) {
            assertEquals("10001", TestBackend.data().find("phoneFollowUps", "voipAccount", "80010001")
                    .get("doctorId").getAsString());
        }
    }

    @Test
    public void phoneFollowUpRefusedShowsFailure() {
        CCPConfig.VoIP_ID = "123";
        MyPatientDetailActivity a = openLiu();
        a.findViewById(R.id.btn_menu).performClick();
        popup(R.id.popup_call_layout).performClick();
        AppTest.await(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so a refused follow-up never opens the call screen.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void healthAdviceOpensTheWorkDeskSuggestionScreen() {
        MyPatientDetailActivity a = openLiu();
        a.findViewById(R.id.btn_menu).performClick();
        popup(R.id.popup_back_layout).performClick();
        // The suggestion screen gets the logged-in doctor's id and the patient's id.
        Intent i = AppTest.next(a, WorkDesk_HealthSuggestActivity.class);
        assertEquals("10001", i.getStringExtra("DoctorID"));
        assertEquals("20001", i.getStringExtra("ShpUserID"));
    }
}
