/*
 * Robolectric tests of the my-patients page hosted in a bare Activity. setUp adds
 * MyPatientFragment, which shows the signed-patient list first, and waits for the doctor's three
 * seeded patients. Tests switch between the signed and all-patients tabs, search by name or by a
 * single letter, and refresh or page through the lists after adding patients to TestBackend's
 * data. They also open a patient to check the extras the detail screen receives. Losing the
 * network is simulated through the shadow ConnectivityManager. One test reads the signed list's
 * private patientList by reflection to see each row's photo URI.
 */
package com.pelletia.smarthome_doctor.mypatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientFragment;
import com.pelletia.smarthome_doctor.mypatient.fragment.MypatientAllFragment;
import com.pelletia.smarthome_doctor.mypatient.fragment.MypatientListFragment;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The my-patients tab host, the signed-patient list and the all-patient list. */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {
    /**
     * The bare Activity whose content area holds MyPatientFragment. Every view lookup in these
     * tests goes through it.
     */
    private Activity host;

    @Before
    public void setUp() {
        Mp.loginAs("10001");
        // setup() takes the activity through create, start and resume, so the fragment transaction
        // below runs against a live host.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.appContext = host; // as MainActivity, the page's host, sets it
        // commit() is asynchronous, so the await below covers both the transaction and the first
        // server reply.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MyPatientFragment()).commit();
        // Three is the seeded count of doctor 10001's signed patients, so every test starts from
        // that filled list.
        AppTest.await(() -> AppTest.count(listView()) == 3);
    }

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    /**
     * Can return null while the signed list's fragment has no view. That is why the tab test
     * checks for null before isShown.
     */
    private ListView listView() {
        return (ListView) host.findViewById(R.id.mypatient_list_listview);
    }

    private ListView allView() {
        return (ListView) host.findViewById(R.id.mypatient_all_listview);
    }

    /** The "photo" value the signed list keeps for its patient at index. */
    private Object photoOf(int index) {
        try {
            // patientList is a private field of the shown fragment. Each element is a map of row
            // values, and "photo" is the row's photo URI string.
            java.lang.reflect.Field rows = shown().getClass().getDeclaredField("patientList");
            rows.setAccessible(true);
            java.util.List<?> list = (java.util.List<?>) rows.get(shown());
            // Returns null while the list is shorter than index + 1, so await can poll before the
            // rows exist.
            return list.size() > index ? ((java.util.Map<?, ?>) list.get(index)).get("photo") : null;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test as an AssertionError instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * The child fragment currently in the page's container, which the tab buttons swap.
     */
    private Fragment shown() {
        return host.getFragmentManager().findFragmentById(R.id.mypatient_fragment_container);
    }

    @Test
    public void tabsSwitchBetweenSignedAndAllPatients() {
        assertTrue(shown() instanceof MypatientListFragment);
        host.findViewById(R.id.mypatient_all_tab).performClick();
        // Five patients in all, against three signed ones.
        AppTest.await(() -> AppTest.count(allView()) == 5);
        Fragment all = shown();
        assertTrue(all instanceof MypatientAllFragment);
        assertTrue(all.isVisible());
        // the signed list is not shown under the all-patients page
        assertFalse(listView() != null && listView().isShown());

        host.findViewById(R.id.mypatient_list_tab).performClick();
        AppTest.await(() -> AppTest.count(listView()) == 3);
        // The same instance is now hidden, so switching tabs hides fragments rather than removing
        // them.
        assertTrue(all.isHidden());
    }

    @Test
    public void signedListShowsTheDoctorsPatientsAndOpensOne() {
        // Each row's parts are joined by "|". The last part is the latest measurement's time and
        // type, or the new-member text when there is none.
        assertEquals("刘德华|男|63岁|2015-06-04 08:05 血压监测", AppTest.row(listView(), 0));
        assertEquals("孙伟|男|47岁|新会员，暂无内容", AppTest.row(listView(), 2));
        // the photo task keeps each patient's photo in the cache under the patient's id
        File photo = new File(MyApplication.imageCacheDir, "20002");
        // (created empty, then written; the row takes its URI after the file is closed)
        AppTest.await(() -> Uri.fromFile(photo).toString().equals(photoOf(1)));
        // row 0 of the list is its pull header: row 2 is the second patient
        listView().performItemClick(null, 2, 2);
        // The intent carries the clicked row's data, including the cached photo's file URI checked
        // just above.
        Intent i = AppTest.next(host, MyPatientDetailActivity.class);
        assertEquals("20002", i.getStringExtra("userId"));
        assertEquals("赵淑芬", i.getStringExtra("name"));
        assertEquals("女", i.getStringExtra("gender"));
        assertEquals("58", i.getStringExtra("age"));
        assertEquals("13900000012", i.getStringExtra("moblePhone"));
        assertEquals(Uri.fromFile(photo).toString(), i.getStringExtra("DeskListForUsersPhotoes"));
    }

    @Test
    public void signedListSearchesByNameAndByLetterAndShowsTheEmptyViews() {
        EditText search = (EditText) host.findViewById(R.id.mypatient_list_search_inputbox);
        // Changing the text is enough to run the search; no button is pressed.
        search.setText("赵");
        AppTest.await(() -> AppTest.count(listView()) == 1);
        assertTrue(AppTest.row(listView(), 0).startsWith("赵淑芬"));
        // one ASCII letter asks by the first letter of the name
        search.setText("s");
        AppTest.await(() -> AppTest.count(listView()) == 1 && AppTest.row(listView(), 0).startsWith("孙伟"));
        // no such name: the search-empty view
        search.setText("王五");
        // A name search with no match shows mypatient_search_none and empties the list.
        AppTest.await(() -> host.findViewById(R.id.mypatient_search_none).getVisibility() == View.VISIBLE);
        assertEquals(0, AppTest.count(listView()));
        // no name with that letter: the by-letter task's empty view
        search.setText("q");
        // The letter search uses its own empty view, tev_empty, not the name search's one.
        AppTest.await(() -> host.findViewById(R.id.tev_empty).getVisibility() == View.VISIBLE);
        // clearing the search lists everyone again
        host.findViewById(R.id.mypatient_list_clear_search_input).performClick();
        // Clearing restores all three signed patients.
        AppTest.await(() -> AppTest.count(listView()) == 3);
    }

    @Test
    public void refreshReadsTheServerAgainAndMasksPhoneNames() {
        // Adds patient 20099 for doctor 10001, with a mobile number as name and blank gender and
        // age, under the data's lock.
        synchronized (TestBackend.data()) {
            JsonObject p = new JsonObject();
            p.addProperty("id", "20099");
            p.addProperty("doctorId", "10001");
            p.addProperty("name", "13812345678");
            p.addProperty("gender", "");
            p.addProperty("age", "");
            p.addProperty("phone", "13812345678");
            TestBackend.data().add("patients", p);
        }
        ((MypatientListFragment) shown()).onRefresh();
        // The refresh asks the server again, so the added patient shows as a fourth row.
        AppTest.await(() -> AppTest.count(listView()) == 4);
        // a name that is a mobile number is masked; no gender or age shows blank
        assertEquals("138****5678|新会员，暂无内容", AppTest.row(listView(), 3));
        // With the header at position 0, position 4 is the added patient. Blank gender and age
        // reach the intent as 性别 and XX.
        listView().performItemClick(null, 4, 4);
        Intent i = AppTest.next(host, MyPatientDetailActivity.class);
        assertEquals("138****5678", i.getStringExtra("name"));
        assertEquals("性别", i.getStringExtra("gender"));
        assertEquals("XX", i.getStringExtra("age"));
    }

    @Test
    public void loadMoreAsksForTheNextPageOfBothLists() {
        synchronized (TestBackend.data()) {
            // Eighteen patients with zero-padded ids 201100 to 201117 join the three seeded ones,
            // giving 21 signed patients. The last added is 患者17.
            for (int n = 0; n < 18; n++) {
                JsonObject p = new JsonObject();
                p.addProperty("id", "2011" + (n < 10 ? "0" : "") + n);
                p.addProperty("doctorId", "10001");
                p.addProperty("name", "患者" + n);
                TestBackend.data().add("patients", p);
            }
        }
        ((MypatientListFragment) shown()).onRefresh();
        // After the refresh the list shows 20 of the 21. onLoadMore fetches the remaining one,
        // 患者17, as row 20.
        AppTest.await(() -> AppTest.count(listView()) == 20);
        ((MypatientListFragment) shown()).onLoadMore();
        AppTest.await(() -> AppTest.count(listView()) == 21);
        assertTrue(AppTest.row(listView(), 20).startsWith("患者17"));

        host.findViewById(R.id.mypatient_all_tab).performClick();
        // The all list holds 5 seeded plus 18 added, 23 in all. Its first page shows 20, and load
        // more adds the last 3, ending with 患者17 at index 22.
        AppTest.await(() -> AppTest.count(allView()) == 20);
        ((MypatientAllFragment) shown()).onLoadMore();
        AppTest.await(() -> AppTest.count(allView()) == 23);
        assertTrue(AppTest.row(allView(), 22).startsWith("患者17"));
    }

    @Test
    public void offlinePageWaitsForARetryWithNoLoadingDialogOverIt() {
        // The current network info is kept for restoring before the retry. Setting null makes the
        // app see no active network.
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        host.findViewById(R.id.mypatient_all_tab).performClick();
        AppTest.await(() -> shown() instanceof MypatientAllFragment && shown().getView() != null);
        // Offline, the all-patients page shows its no-network layout, and no loading dialog text
        // sits over it.
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.no_network_layout).getVisibility());
        assertEquals("", AppTest.dialogText());
        host.findViewById(R.id.mypatient_list_tab).performClick();
        AppTest.await(() -> shown() instanceof MypatientListFragment && shown().getView() != null);
        // The signed list has its own no-network layout, which also serves as the retry target.
        View retry = shown().getView().findViewById(R.id.no_network_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("", AppTest.dialogText());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, clicking the layout reloads the three patients and hides it.
        retry.performClick();
        AppTest.await(() -> AppTest.count(listView()) == 3);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void allListShowsEveryPatientSearchesAndOpensOne() {
        host.findViewById(R.id.mypatient_all_tab).performClick();
        AppTest.await(() -> AppTest.count(allView()) == 5);
        // The last part is the time and type of this patient's latest measurement.
        assertEquals("周梅|女|52岁|2015-06-03 13:00 血糖监测", AppTest.row(allView(), 3));
        EditText search = (EditText) host.findViewById(R.id.mypatient_all_search_inputbox);
        // A single letter searches by the name's first letter, as on the signed list.
        search.setText("w");
        AppTest.await(() -> AppTest.count(allView()) == 1 && AppTest.row(allView(), 0).startsWith("吴国强"));
        search.setText("不存在");
        AppTest.await(() -> host.findViewById(R.id.tv_mypatient_search_none).getVisibility() == View.VISIBLE);
        // An empty search brings back all five.
        search.setText("");
        AppTest.await(() -> AppTest.count(allView()) == 5);
        // Position 5 counts the header row, so it is the data row at index 4, the fifth patient.
        allView().performItemClick(null, 5, 5);
        Intent i = AppTest.next(host, MyPatientDetailActivity.class);
        assertEquals("20005", i.getStringExtra("userId"));
        assertEquals("吴国强", i.getStringExtra("name"));
    }

    @Test
    public void unknownDoctorGetsThePatientNoneMessage() {
        // setUp already loaded the signed list as 10001. The all tab, loaded after this change,
        // asks with an id that has no patients and gets the patient_none toast.
        AppConfig.currentUserInfo.setUserId("99999");
        host.findViewById(R.id.mypatient_all_tab).performClick();
        AppTest.await(() -> host.getString(R.string.patient_none).equals(ShadowToast.getTextOfLatestToast()));
    }
}
