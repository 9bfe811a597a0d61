/*
 * Shows one patient's basic record. onCreateView binds the header, basic-info and vital-sign views
 * from the layout, then reads the patient's name, photo URL and id from the hosting activity's
 * intent. It sets the name and avatar and starts PatientDetailTask with the patient id and the
 * signed-in doctor's user id. The hosting activity receives the sex and vital-sign values through
 * the two nested interfaces, so it must implement both. setListViewHeight sets a list's height to
 * the sum of its rows, so every row shows at once.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.adapter.ServicePackageAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseFragment;
import com.pelletia.smarthome_doctor.util.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPatientBasicDetailFragment extends BaseFragment{
    //基本信息视图组
    LinearLayout basicInfoLayout;
    ImageView statusIcon;

    private CircleImageView avatarView;
    View rootView;
    private TextView nameText;
    TextView ageText,
    sexText;
    private ScrollView scrollView;
    TextView birthdayText,idCardText,occupationText,nationalityText;
    TextView phoneText,addressText;
    TextView marriageText,educationText,bloodTypeText;
    TextView heightText;
    private TextView weightText,bloodPressureText,temperatureText;
    private TextView pulseText, bmiText;
    TextView pastHistoryText, allergyText, familyHistoryText;
    ListView itemList;

    String photoUrl;
    String title;
    Dialog progressDialog;
    LinearLayout addressLayout;
    LinearLayout phoneLayout;
    LinearLayout ageLayout;
    LinearLayout sexLayout;
    private String patientId;

    /**
     * Rows for the service-package list. The list is emptied at the start of each onCreateView,
     * before the detail task starts.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
    ServicePackageAdapter adapter ;

    /**
     * Both listeners point at the hosting activity only after onCreateView and are null until
     * then, so nothing may call them earlier.
     */
    mysex sexListener;
    myItemset itemsetListener;

    /**
     * sex数据传递activity接口
     */
    public interface mysex {
        public void setMysex(String sex);
    }

    /**
     * 体征数据传递activity接口
     */
    public interface myItemset {
        public void setMyItemset(String weight);
    }

    // 按子项高度之和（加上子项之间的分割线）设置ListView高度
    static void setListViewHeight(ListView listView) {
        // The height is the sum of each row's measured height plus one divider between each pair
        // of rows. For example, 3 rows of 60 px with a 2 px divider give 2 × 2 + 180 = 184 px.
        // Each row view is built fresh from the adapter, so this costs one getView per row. A list
        // with no adapter keeps its height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int count = listAdapter.getCount();
            int allItemsHeight = 0;
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                allItemsHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = listView.getDividerHeight() * (count - 1) + allItemsHeight;
            listView.setLayoutParams(params);
        }
    }

    void showToast(String message) {
        Toast.makeText(getActivity(), message, 0).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mypatient_basicdes_layout, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.user_info_scrollview);
        // 头像
        avatarView = (CircleImageView) rootView.findViewById(R.id.userinfo_detail_photo);
        itemList = (ListView) rootView.findViewById(R.id.list_patient_item);
        //基本信息
        basicInfoLayout = (LinearLayout) rootView.findViewById(R.id.layout_info_basic);
        statusIcon = (ImageView) rootView.findViewById(R.id.imageview_status_icon);

        ageLayout = (LinearLayout) rootView.findViewById(R.id.layout_age);
        sexLayout = (LinearLayout) rootView.findViewById(R.id.layout_sex);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.layout_phone);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.layout_address);

        nameText = (TextView) rootView.findViewById(R.id.userinfo_detail_sex_value);
        birthdayText = (TextView) rootView.findViewById(R.id.userinfo_detail_motto_value);
        idCardText = (TextView) rootView.findViewById(R.id.userinfo_detail_city_value);
        occupationText = (TextView) rootView.findViewById(R.id.userinfo_detail_profession_value);
        nationalityText = (TextView) rootView.findViewById(R.id.userinfo_detail_prov_text);

        ageText = (TextView) rootView.findViewById(R.id.userinfo_detail_age_value);
        sexText = (TextView) rootView.findViewById(R.id.userinfo_detail_sex_pic);
        addressText = (TextView) rootView.findViewById(R.id.userinfo_detail_address_value);
        phoneText = (TextView) rootView.findViewById(R.id.userinfo_detail_phone_value);
        marriageText = (TextView) rootView.findViewById(R.id.userinfo_detail_name_value);
        educationText = (TextView) rootView.findViewById(R.id.userinfo_detail_Eame_value);
        bloodTypeText = (TextView) rootView.findViewById(R.id.userinfo_detail_sign_value);
        heightText = (TextView) rootView.findViewById(R.id.userinfo_detail_school_value);
        weightText = (TextView) rootView.findViewById(R.id.userinfo_detail_weight_value);
        bmiText = (TextView) rootView.findViewById(R.id.userinfo_detail_bmi_value);
        bloodPressureText = (TextView) rootView.findViewById(R.id.userinfo_detail_pressur_value);
        temperatureText = (TextView) rootView.findViewById(R.id.userinfo_detail_temp_value);
        pulseText = (TextView) rootView.findViewById(R.id.userinfo_detail_pulse_value);
        pastHistoryText = (TextView) rootView.findViewById(R.id.userinfo_detail_past_history);
        allergyText = (TextView) rootView.findViewById(R.id.userinfo_detail_allergy);
        familyHistoryText = (TextView) rootView.findViewById(R.id.userinfo_detail_family_history);
        // Moves the scroll view to a 10 px offset from the top as the view is created.
        scrollView.smoothScrollTo(0, 10);

        Bundle bundle = new Bundle();
        // The hosting activity's intent must carry extras with name, DeskListForUsersPhotoes and
        // userId. If getExtras() returns null, the next line throws.
        bundle = this.getActivity().getIntent().getExtras();//获得接收数据的bundle对象
        String patientName = bundle.getString("name");//接收String信息
        String DeskListForUsersPhotoes = bundle.getString("DeskListForUsersPhotoes");//接收String信息
        patientId = bundle.getString("userId");//接收String信息
        nameText.setText(patientName);


        // The service list is disabled, so its rows take no clicks or selection.
        itemList.setEnabled(false);
        // A non-empty photo URL is loaded through the app's image loader. An empty or missing URL
        // shows the default head portrait instead.
        if(!"".equals(DeskListForUsersPhotoes)&&DeskListForUsersPhotoes!=null) {
            app.imageLoader.displayImage(DeskListForUsersPhotoes, avatarView, app.primaryImageOptions);
        }else {
            // 默认头像
            avatarView.setImageResource(R.drawable.default_head_portrait_icon);
        }

        dataList.clear();
        Log.i("123456","123123");
        Log.i("123654","1233333323");
        // The task receives the patient id first and the signed-in doctor's user id second.
        // AppConfig.currentUserInfo must be set before this view is created, or this line throws.
        PatientDetailTask patientDetailTask = new PatientDetailTask(this);
        patientDetailTask.execute(new String[]{patientId,AppConfig.currentUserInfo.getUserId()});

        // Both casts throw ClassCastException unless the hosting activity implements mysex and
        // myItemset.
        sexListener = (mysex) getActivity();
        itemsetListener = (myItemset) getActivity();

        return rootView;
    }

}
