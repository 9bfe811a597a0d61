/*
 * Shows a patient's measurement history as charts, each built in code and added to fill one of six
 * FrameLayout containers from the inflated layout. onCreateView reads the patient id from the host
 * activity's intent and the Itemset string from this fragment's arguments. When an id is present,
 * each code found in Itemset makes its containers visible and starts the matching history task
 * with this fragment, and codes that are absent hide their containers. Without an id, all charts
 * are added at once and no task runs. The record lists and the dialog are package-private, so
 * classes in this package, such as those tasks, can use them.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BF;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS_After;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS_Before;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BUA;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.workdesk.view.other.AchartView_BP_NEW;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MyPatientMeasureDataFragment extends BaseFragment {
    private View rootView;
    /**
     * One container per chart; bsBeforeContainer, bsContainer and bsAfterContainer are shown or
     * hidden together.
     */
    private FrameLayout bpContainer, bfContainer, buaContainer, bsContainer,
            bsBeforeContainer, bsAfterContainer;
    private AchartView_BP_NEW bpChart;
    private AChartView_BS bsChart;
    private AChartView_BF bfChart;
    private AChartView_BUA buaChart;
    private AChartView_BS_Before bsBeforeChart;
    private AChartView_BS_After bsAfterChart;

    /**
     * Adds the BP chart, which takes no record list, sized MATCH_PARENT both ways so it fills
     * bpContainer.
     */
    final void addBpChart() {
        bpChart = new AchartView_BP_NEW(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bpContainer.addView(bpChart, params);
    }

    // 供后台任务弹出提示
    static void showToast(MyPatientMeasureDataFragment fragment, String text) {
        // It reads getActivity() at call time, so the fragment needs to be attached when this
        // runs.
        Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds three charts, each given the list held in its field at the moment of the call:
     * bsRecords to bsContainer, bsBeforeRecords to bsBeforeContainer and bsAfterRecords to
     * bsAfterContainer.
     */
    final void addBsCharts() {
        bsChart = new AChartView_BS(getActivity(), bsRecords);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bsContainer.addView(bsChart, params);

        bsBeforeChart = new AChartView_BS_Before(getActivity(), bsBeforeRecords);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bsBeforeContainer.addView(bsBeforeChart, params2);

        bsAfterChart = new AChartView_BS_After(getActivity(), bsAfterRecords);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bsAfterContainer.addView(bsAfterChart, params3);
    }

    final void addBuaChart() {
        // Like the other add methods, it passes buaRecords as the field holds it right now, so
        // which list the chart gets depends on when this is called.
        buaChart = new AChartView_BUA(getActivity(), buaRecords);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        buaContainer.addView(buaChart, params);
    }

    final void addBfChart() {
        // Same pattern for bfRecords into bfContainer.
        bfChart = new AChartView_BF(getActivity(), bfRecords);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bfContainer.addView(bfChart, params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the host attaches the returned rootView itself.
        rootView = inflater.inflate(R.layout.mypatient_measure_data_layout,
                container, false);
        bpContainer = (FrameLayout) rootView
                .findViewById(R.id.mypatient_bp_container);
        bsBeforeContainer = (FrameLayout) rootView
                .findViewById(R.id.mypatient_bs_container);
        bsContainer = (FrameLayout) rootView
                .findViewById(R.id.mypatient_bs_during_container);
        bsAfterContainer = (FrameLayout) rootView
                .findViewById(R.id.mypatient_bs_after_container);
        buaContainer = (FrameLayout) rootView
                .findViewById(R.id.mypatient_bua_container);
        bfContainer = (FrameLayout) rootView
                .findViewById(R.id.mypatient_bf_container);
        // The instance is constructed and dropped just before the static createDialog call, which
        // takes no context of its own.
        new Myprogress(getActivity());
        progressDialog = Myprogress.createDialog(getString(R.string.loading));
        // The patient id comes from the activity's intent extras, while Itemset comes from this
        // fragment's own arguments.
        String userId = getActivity().getIntent().getExtras().getString("userId");
        String itemset = null;
        Bundle bBundle = new Bundle();
        itemset = getArguments().getString("Itemset");
        // A null or empty id skips every history task and the dialog, and goes straight to adding
        // all charts.
        if (userId != null && !"".equals(userId)) {
            progressDialog.show();

            // Each check is a substring test on Itemset. For example, "0104" shows the BP and BUA
            // containers and starts BloodPressureHistoryTask and UricAcidHistoryTask, while the
            // three BS containers and the BF container are hidden.
            if (itemset.contains("01")) {
                bpContainer.setVisibility(View.VISIBLE);
                new BloodPressureHistoryTask(this).execute(userId);
            } else {
                bpContainer.setVisibility(View.GONE);
            }
            if (itemset.contains("00")) {
                bsBeforeContainer.setVisibility(View.VISIBLE);
                bsContainer.setVisibility(View.VISIBLE);
                bsAfterContainer.setVisibility(View.VISIBLE);
                // One BloodSugarHistoryTask serves all three BS containers.
                new BloodSugarHistoryTask(this).execute(userId);
            } else {
                bsBeforeContainer.setVisibility(View.GONE);
                bsContainer.setVisibility(View.GONE);
                bsAfterContainer.setVisibility(View.GONE);
            }
            if (itemset.contains("03")) {
                bfContainer.setVisibility(View.VISIBLE);
                new BloodFatHistoryTask(this).execute(userId);
            } else {
                bfContainer.setVisibility(View.GONE);
            }
            if (itemset.contains("04")) {
                buaContainer.setVisibility(View.VISIBLE);
                new UricAcidHistoryTask(this).execute(userId);
            } else {
                buaContainer.setVisibility(View.GONE);
            }
        } else {
            addBpChart();
            addBsCharts();
            addBuaChart();
            addBfChart();
        }
        // Both branches reach this point, so every onCreateView replaces all six record fields
        // with new empty lists before the view is returned.
        bpRecords = new ArrayList<PatientVitals>();
        bsRecords = new ArrayList<PatientVitals>();
        bsBeforeRecords = new ArrayList<PatientVitals>();
        bsAfterRecords = new ArrayList<PatientVitals>();
        buaRecords = new ArrayList<PatientVitals>();
        bfRecords = new ArrayList<PatientVitals>();
        return rootView;
    }

    /**
     * These are package-private, so other classes in this package, such as the tasks built with
     * this fragment, can reach them.
     */
    List<PatientVitals> bpRecords, bsRecords, bsBeforeRecords, bsAfterRecords,
            buaRecords, bfRecords;
    Dialog progressDialog;
    String pendingId;
    SoapSerializationEnvelope envelope;

}
