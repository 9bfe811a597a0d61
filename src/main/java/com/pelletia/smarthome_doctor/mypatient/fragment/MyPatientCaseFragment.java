/*
 * Lists one patient's case records and opens the matching detail screen when a row is tapped.
 * onCreateView reads the patient id and name from the hosting activity's intent. If the network is
 * up, it starts CaseRecordTask through loadCases; if not, it shows the reload layout, and tapping
 * that layout retries once a network is present. Each map in caseData is one row: its type field
 * picks an outpatient or an inpatient screen, and onItemClick copies that row's fields into the
 * intent extras. onResume and onPause report the page to Umeng analytics, and showConfirmDialog
 * builds a one-button dialog.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientCaseActivity;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientInHospitalActivity;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.NetworkUtil;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MyPatientCaseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static String defaultTitle = "crazyit";
    ListView caseListView;
    /**
     * One map per case record, read by list position in onItemClick and cleared before each load.
     */
    List<Map<String, Object>> caseData = new ArrayList();
    View rootView;
    private LinearLayout reloadLayout;
    Dialog progressDialog;
    SoapSerializationEnvelope soapEnvelope;
    Gson gson;
    String serviceName;
    private String patientId;
    private String patientName;
    private final String tag = "MyPatientCaseFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.mypatient_case_layout, container, false);
        this.caseListView = (ListView) this.rootView.findViewById(R.id.listview_patient_case);
        this.caseListView.setOnItemClickListener(this);
        this.reloadLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_reload_network);
        this.reloadLayout.setOnClickListener(this);

        Bundle bundle = new Bundle();
        bundle = this.getActivity().getIntent().getExtras();//获得接收数据的bundle对象
        // The hosting activity's intent must carry userId and name extras. If getExtras() returns
        // null, this line throws.
        this.patientId = bundle.getString("userId");//接收String信息
        this.patientName = bundle.getString("name");//接收String信息
        // Without a network no task starts, and the reload layout is the only way to try again.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            loadCases();

        } else {
            this.reloadLayout.setVisibility(0);
        }

        return this.rootView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_reload_network:
                // If there is still no network, the tap does nothing and the reload layout stays
                // as it is.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    this.reloadLayout.setVisibility(8);
                    loadCases();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Type "1" opens the outpatient record screen, and any other value opens the inpatient
        // screen. A row without a type key throws NullPointerException at toString().
        if ("1".equals(this.caseData.get(position).get("type").toString())) {
            intent.setClass(getActivity(), MyPatientCaseActivity.class);
            // Every key read in the chosen branch must be present and non-null in the row, since
            // toString() on a missing value throws.
            intent.putExtra("recode_id", this.caseData.get(position).get("id").toString());
            intent.putExtra("recode_hospital", this.caseData.get(position).get("hospitalName").toString());
            intent.putExtra("OUTPATIENTID", this.caseData.get(position).get("OUTPATIENTID").toString());
            intent.putExtra("recode_date", this.caseData.get(position).get("ZDRQ").toString());
            intent.putExtra("XBS", this.caseData.get(position).get("XBS").toString());
            intent.putExtra("BRZS", this.caseData.get(position).get("BRZS").toString());
            intent.putExtra("ZDKS", this.caseData.get(position).get("ZDKS").toString());
            intent.putExtra("ZDYS", this.caseData.get(position).get("ZDYS").toString());
            intent.putExtra("name", this.patientName);
            // The advice extra joins YSZD and YSJY with no separator, so "A" and "B" give "AB".
            intent.putExtra("advice", this.caseData.get(position).get("YSZD").toString() + this.caseData.get(position).get("YSJY").toString());
        } else {
            intent.setClass(getActivity(), MyPatientInHospitalActivity.class);
            intent.putExtra("recode_id", this.caseData.get(position).get("id").toString());
            intent.putExtra("recode_hospital", this.caseData.get(position).get("hospitalName").toString());
            intent.putExtra("recode_number", this.caseData.get(position).get("ZYH").toString());
            intent.putExtra("recode_date", this.caseData.get(position).get("rysj").toString());
            intent.putExtra("name", this.patientName);
            intent.putExtra("doctor_name", this.caseData.get(position).get("YS3").toString());
            intent.putExtra("JBMC", this.caseData.get(position).get("JBMC").toString());
            intent.putExtra("treatmentcardno", this.caseData.get(position).get("treatmentcardno").toString());
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here matches the one passed to onPageEnd in onPause, which is how
        // the analytics library pairs the two calls into one page visit.
        MobclickAgent.onPageStart("MyPatientCaseFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPatientCaseFragment");
        MobclickAgent.onPause(getActivity());
    }

    private void loadCases() {
        // Emptied before each load, including a retry started from the reload layout.
        this.caseData.clear();
        new CaseRecordTask(this).execute(new String[]{this.patientId});
    }

    public final void setListViewHeight(ListView pxListView) {
        // Each row is measured against the screen width in pixels, so text that wraps adds to the
        // row's height. The total counts one divider per row, so 3 rows of 60 px with a 2 px
        // divider give 180 + 2 × 3 = 186 px. A list with no adapter keeps its height.
        ListAdapter listAdapter = pxListView.getAdapter();
        if (listAdapter != null) {
            int allItemsHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View pxListViewItem = listAdapter.getView(i, null, pxListView);
                pxListViewItem.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, 1073741824), 0);
                allItemsHeight += pxListViewItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = pxListView.getLayoutParams();
            params.height = allItemsHeight + (pxListView.getDividerHeight() * listAdapter.getCount());
            pxListView.setLayoutParams(params);
        }
    }

    public final void showConfirmDialog(String message) {
        // The builder chain receives the dialog_default_title text, the holo_blue_light color, the
        // message, the Flipv effect and the dialog_dismiss_btn_text label. Its
        // DismissClickListener is given this fragment and the same builder.
        NiftyDialogBuilder builder = new NiftyDialogBuilder(getActivity(), R.style.dialog_untran);
        NiftyDialogBuilder titledBuilder = builder.a(getString(R.string.dialog_default_title)).a(getResources().getColor(R.color.holo_blue_light));
        getResources().getColor(R.color.holo_blue_light);
        titledBuilder.a().b(message).b(getResources().getColor(R.color.holo_blue_light)).a(true).b()
                .a(DialogEffect.Flipv).c(getString(R.string.dialog_dismiss_btn_text)).a(new DismissClickListener(this, builder)).show();
    }
}
