/*
 * Lists one patient's examination reports and opens a report's detail screen when a row is tapped.
 * onCreateView reads the patient id, name and age from the hosting activity's intent, and the sex
 * from this fragment's own arguments. It then starts ExaminationRecordTask through loadCheckData
 * when a network is present, or shows the reload layout otherwise. A tap on that layout retries
 * only once the network is back. checkData holds one map per row, and onItemClick passes that
 * row's firstTime and lastTime, with the patient id, to MyPatientCheckDetailActivity.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientCheckDetailActivity;
import com.pelletia.smarthome_doctor.mypatient.adapter.ExamReportAdapter;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MyPatientCheckInfoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    ExamReportAdapter checkAdapter;
    /**
     * Rows read by position in onItemClick, emptied before each load.
     */
    List<Map<String, Object>> checkData = new ArrayList();
    ListView checkListView;
    String checkType;
    View rootView;
    private LinearLayout reloadLayout;
    Dialog progressDialog;
    SoapSerializationEnvelope envelope;
    private String patientId;
    private String patientName;
    private TextView firstTimeText;
    private TextView lastTimeText;
    private TextView itemCountText;
    String sex;
    String age;
    private final String tag = "MyPatientCheckInfoFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.mypatient_check_info, container, false);
        this.checkListView = (ListView) this.rootView.findViewById(R.id.listview_patient_check);
        this.reloadLayout = (LinearLayout) this.rootView.findViewById(R.id.layout_reload_network);
        this.firstTimeText = (TextView) this.rootView.findViewById(R.id.textview_first_time);
        this.lastTimeText = (TextView) this.rootView.findViewById(R.id.textview_last_time);
        this.itemCountText = (TextView) this.rootView.findViewById(R.id.textview_count);
        this.reloadLayout.setOnClickListener(this);
        this.checkListView.setOnItemClickListener(this);


        Bundle bundle = new Bundle();
        bundle = this.getActivity().getIntent().getExtras();//获得接收数据的bundle对象
        // getExtras() must be non-null and carry userId, name and age.
        this.patientId = bundle.getString("userId");//接收String信息
        this.patientName = bundle.getString("name");//接收String信息
        this.age = bundle.getString("age");//接收String信息

        Bundle bundles = new Bundle();
        // The sex comes from the arguments set on this fragment, not from the activity intent, so
        // whoever creates the fragment must pass a Bundle holding sex. Without arguments, the next
        // line throws.
        bundles = getArguments();
        this.sex = bundles.getString("sex");
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            loadCheckData();
        } else {
            this.reloadLayout.setVisibility(0);
        }
        return this.rootView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_reload_network:
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    this.reloadLayout.setVisibility(8);
                    loadCheckData();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("点击", "今天人");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyPatientCheckDetailActivity.class);
        // Each row must hold non-null firstTime and lastTime values, or toString() throws. The
        // detail screen receives this time range together with the patient id.
        intent.putExtra("userId", this.patientId);
        intent.putExtra("firstTime", this.checkData.get(position).get("firstTime").toString());
        intent.putExtra("lastTime", this.checkData.get(position).get("lastTime").toString());
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadCheckData() {
        this.checkData.clear();
        // The task receives only the patient id.
        new ExaminationRecordTask(this).execute(new String[]{this.patientId});
    }

    void showToast(String message) {
        Toast.makeText(getActivity(), message, 0).show();
    }

    public final void setListViewHeight(ListView pxListView) {
        // Rows are measured against the screen width in pixels, and one divider is counted per
        // row. For example, 4 rows of 50 px with a 1 px divider give 200 + 4 = 204 px. Without an
        // adapter, the list keeps its height.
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
}
