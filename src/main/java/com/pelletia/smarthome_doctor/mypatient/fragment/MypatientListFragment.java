/*
 * Lists the current doctor's own patients in an XListView with pull-down refresh, pull-up paging
 * and a retry layout for when the network is down. reloadData cancels the photo task held in
 * listAdapter, resets paging, clears patientList and starts QueryMyPatientsTask for page 1.
 * onLoadMore advances pageNo for the next page, and each refresh path posts a runnable to the
 * main-thread handler two seconds later. loadPhoto decodes a Base64 photo from JSON into a cached
 * file whose URI replaces the row's photo. onItemClick packs the tapped row into extras for
 * MyPatientDetailActivity.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import Decoder.BASE64Decoder;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.mypatient.adapter.PatientRecordAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.NetworkUtil;
import com.pelletia.smarthome_doctor.workdesk.view.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的患者列表
 */
public class MypatientListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    XListView listView;
    ImageView backButton;
    View rootView;
    PatientRecordAdapter adapter;
    private final String tag = "MypatientListFragment";
    /**
     * Rows are maps read through keys such as userId, name, gender, age, isExclusive, moblePhone
     * and photo; entry i appears at list position i + 1.
     */
    List<Map<String, Object>> patientList = new ArrayList<Map<String, Object>>();
    int offset = 0;
    int pageNo = 1;// 查询条件：当前页号
    EditText searchEdit;
    /**
     * Starts empty and is set by reloadData before each first-page query; onLoadMore reuses the
     * last value.
     */
    String doctorId = "";
    private int filterMode = 0;
    String searchKeyword;
    String statusFilter;
    /**
     * Assigned in onCreateView after the first query has started, so onRefresh and onLoadMore
     * depend on onCreateView having run.
     */
    private Handler handler;
    /**
     * These three initialisers run top to bottom, so timeText, the HH:mm:ss time of construction
     * such as 09:30:00, needs timeFormat and date declared above it.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",
            Locale.getDefault());
    Date date = new Date(System.currentTimeMillis());
    String timeText = timeFormat.format(date);
    Dialog progressDialog;
    private LinearLayout contentLayout, noNetworkLayout;
    /**
     * The photo task that reloadData cancels when it is non-null.
     */
    MyPatientPhotoTask listAdapter;
    private String tempName;

    // 加载患者头像
    public final void loadPhoto(String json, int position, String timeText) {
        byte[] bis = null;
        try {
            Log.i("aaaaaaaaa", "23456");
            // If the "photo" field is missing, JSONException is caught and printed, and the row is
            // left as it was.
            JSONObject jsnObject = new JSONObject(json);
            String photoString = jsnObject.get("photo").toString();

            if ("".equals(json)) {
                return;
            }
            BASE64Decoder decoder = new BASE64Decoder();
            bis = decoder.decodeBuffer(photoString);
            // Without a cache directory nothing is written and the row is not changed.
            File cacheDir = MyApplication.imageCacheDir;
            if (cacheDir == null) {
                return;
            }
            if (!cacheDir.exists()) {
                // mkdir creates only the last directory; if it fails, createNewFile below throws
                // IOException, which is caught.
                cacheDir.mkdir();
            }
            // The file is named after the timeText argument and written only when it does not
            // exist yet, so repeated names reuse the first image written.
            File jpgFile = new File(cacheDir, timeText);
            if (!jpgFile.exists()) {
                jpgFile.createNewFile();
                FileOutputStream out = new FileOutputStream(jpgFile);
                out.write(bis, 0, bis.length);
                out.close();
            }
            String photoUri = Uri.fromFile(jpgFile).toString();
            patientList.get(position).put("photo", photoUri);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 供后台任务弹出提示
    static void showToast(MypatientListFragment fragment, String text) {
        Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns paging to the first page, so the next onLoadMore requests page 2.
     */
    static void resetPageNo(MypatientListFragment fragment) {
        fragment.pageNo = 1;
    }

    /**
     * Stops both the pull-down and the pull-up indicators in one call.
     */
    static void stopRefreshAndLoadMore(MypatientListFragment fragment) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

    /**
     * Made at field initialisation with this fragment and attached to searchEdit in onCreateView.
     */
    private TextWatcher searchWatcher = new SearchTextWatcher2(this);

    @Override
    public void onRefresh() {
        // reloadData restarts at page 1; RefreshListRunnable follows two seconds later on handler.
        reloadData();
        offset = 0;
        handler.postDelayed(new RefreshListRunnable(this), 2000);
    }

    @Override
    public void onLoadMore() {
        // pageNo moves first, e.g. from 3 to 4, and the query sends an empty search name, so no
        // name filter applies.
        pageNo++;
        String searchName = "";// 输入检索名称

        new QueryMyPatientsTask(this).execute(doctorId, String.valueOf(pageNo),
                searchName);
        handler.postDelayed(new DelayedRefreshListRunnable(this), 2000);

    }

    @Override
    public final void reloadData() {
        super.reloadData();
        // A photo pass still running would write into the rows cleared here.
        if (listAdapter != null) {
            listAdapter.cancel(false);
        }
        offset = 0;
        pageNo = 1;
        // Clearing the rows and notifying the adapter empties the list at once; adapter can be
        // null before the first result, hence the check.
        patientList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // 获取当前医生ID
        if (AppConfig.currentUserInfo.getUserId() != null
                && !"".equals(AppConfig.currentUserInfo.getUserId())
                && !"null".equals(AppConfig.currentUserInfo.getUserId())) {
            doctorId = AppConfig.currentUserInfo.getUserId();
        } else {
            // A null, empty or literal "null" user id leaves doctorId empty, and the query is
            // still sent.
            doctorId = "";
        }
        String searchName = "";// 输入检索名称
        // Arguments go in order: doctor id, page number as a string, search name.
        new QueryMyPatientsTask(this).execute(doctorId, String.valueOf(pageNo),
                searchName);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mypatient_list_layout, container,
                false);
        backButton = (ImageView) rootView
                .findViewById(R.id.mypatient_list_clear_search_input);
        contentLayout = (LinearLayout) rootView
                .findViewById(R.id.mypatient_list_content_layout);
        listView = (XListView) rootView.findViewById(R.id.mypatient_list_listview);// 找到布局文件关联的控件
        noNetworkLayout = (LinearLayout) rootView
                .findViewById(R.id.no_network_layout);
        searchEdit = (EditText) rootView
                .findViewById(R.id.mypatient_list_search_inputbox);// 找到布局文件关联的控件
        searchEdit.addTextChangedListener(searchWatcher);
        // Turns on the pull-up footer that leads to onLoadMore.
        listView.setPullLoadEnable(true);
        // Taps on the offline layout go to onClick below, which retries.
        noNetworkLayout.setOnClickListener(this);
        contentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        // reloadData runs here before handler and progressDialog are assigned, so it must not rely
        // on either.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {

            reloadData();
        } else {
            contentLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
        handler = new Handler();

        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this, 4);

        backButton.setOnClickListener(new ClearSearchClickListener(this));

        new Myprogress(getActivity());
        // Created after the first query has already been started, and shown only while that query
        // runs: offline it would cover the retry layout with nothing to close it.
        progressDialog = Myprogress.createUncancelableDialog(getString(R.string.loading));
        if (contentLayout.getVisibility() == View.VISIBLE) {
            progressDialog.show();
        }

        return rootView;
    }

    // 点击Item进入该患者的详细档案
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is skipped and entries are read at position - 1; tapping position 1 opens
        // patientList entry 0.
        if (position > 0) {

            Intent intent = new Intent(getActivity(),
                    MyPatientDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("userId", (String) patientList.get(position - 1).get(
                    "userId"));
            String name = (String) patientList.get(position - 1).get("name");
            // 判断是否是手机号，是隐藏中间4位，不是就直接显示
            String reg = "^[1][3,4,5,8][0-9]{9}$";
            // A name that matches the pattern keeps its first three and last four characters, e.g.
            // 15987654321 becomes 159****4321; any other name is sent as is.
            if (name.matches(reg)) {
                tempName = name.substring(0, 3) + "****" + name.substring(7, 11);
            } else {
                tempName = name;
            }
            bundle.putString("name", tempName);
            String gender = (String) patientList.get(position - 1).get("gender");
            // "01" is sent as 女, any other non-empty value as 男, and null or empty as the
            // placeholder 性别.
            if (gender != null && !"".equals(gender)) {
                if ("01".equals(gender)) {
                    bundle.putString("gender", "女");
                } else {
                    bundle.putString("gender", "男");
                }
            } else {
                bundle.putString("gender", "性别");
            }

            String age = (String) patientList.get(position - 1).get("age");
            // An absent or empty age is replaced by "XX".
            if (age != null && !"".equals(age)) {
                bundle.putString("age", age);
            } else {
                bundle.putString("age", "XX");
            }
            bundle.putString("isExclusive", (String) patientList.get(position - 1).get(
                    "isExclusive"));
            bundle.putString("moblePhone", (String) patientList.get(position - 1).get(
                    "moblePhone"));
            // Extra keys must match what any reader of this intent looks up; the photo is a cached
            // file URI once loadPhoto has handled that row.
            bundle.putString("DeskListForUsersPhotoes",
                    (String) patientList.get(position - 1).get("photo"));

            intent.putExtras(bundle);

            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    // 重试连接网络的响应事件
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.no_network_layout:

                // While the network is still unavailable, the tap changes nothing.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    contentLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    reloadData();
                }
                break;
            default:
                break;
        }
    }


}
