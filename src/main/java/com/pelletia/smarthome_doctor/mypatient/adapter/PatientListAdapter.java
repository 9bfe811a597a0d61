/*
 * Binds signed patient records to item_patient_express rows, each showing a photo, name, gender,
 * age and last service. A PatientViewHolder stored as the row tag lets recycled rows be rebound.
 * Photos are loaded by URL through ImageLoaderHolder, and names matching a mobile-number pattern
 * are masked. A fallback text stands in for an empty last service, and item ids are the row
 * positions.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;
import com.pelletia.smarthome_doctor.util.CircleImageView;

import java.util.List;
import java.util.Map;

/*************************************************
 * 类名：PatientListAdapter  <br>
 * 功能：我的病人适配器  <br>
 *************************************************/
public final class PatientListAdapter extends BaseListAdapter  {
    /**
     * Scratch values for the row being bound, overwritten on every getView call.
     */
    private String name;
    private String gender;
    private String age;
    private String lastService;
    private List<Map<String, Object>> patients;

    /**
     * 构造方法
     *
     * @param list 签约病人信息
     * @param ctx 上下文
     */
    public PatientListAdapter(List<Map<String, Object>> list, Context ctx) {
        super(list, ctx);
        patients = list;
    }

    /**获得病人个数*/
    @Override
    public final int getCount() {
        // patients must be non-null; the count is its size.
        return this.patients.size();
    }

    /**获取数据项*/
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**获取数据项ID*/
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**获取指定位置的view对象*/
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        PatientViewHolder holder;
        // Only when no view is offered for reuse is the layout inflated and its five views cached
        // in a new holder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_patient_express, parent, false);
            holder = new PatientViewHolder(this, (byte) 0);
            holder.photo = ((CircleImageView) view.findViewById(R.id.profile_image));
            holder.nameView = ((TextView) view.findViewById(R.id.user_name));
            holder.genderView = ((TextView) view.findViewById(R.id.user_gender));
            holder.ageView = ((TextView) view.findViewById(R.id.user_age));
            holder.lastServiceView = ((TextView) view.findViewById(R.id.statue));
            view.setTag(holder);
        } else {
            holder = (PatientViewHolder) view.getTag();
        }

        Map<String, Object> map = (Map) this.patients.get(position);
        this.name = ((String) map.get("name"));
        this.gender = ((String) map.get("gender"));
        this.age = ((String) map.get("age"));
        this.lastService = ((String) map.get("lastService"));

        // A non-empty photo string goes to the shared image loader with the shared display
        // options. A null or empty one shows the default_photo drawable instead, which also
        // replaces an image left on a recycled row.
        if ((((Map) this.patients.get(position)).get("photo") != null) && (!"".equals((String) ((Map) this.patients.get(position)).get("photo")))) {
            ImageLoaderHolder.imageLoader.displayImage((String) ((Map) this.patients.get(position)).get("photo"), holder.photo, ImageLoaderHolder.displayOptions);
        } else {
            holder.photo.setImageResource(R.drawable.default_photo);
        }

        // A name matching the pattern keeps its first three and last four characters, so
        // 13812345678 becomes 138****5678. substring(7, 11) relies on the pattern fixing the
        // length at 11.
        if (this.name == null || "".equals(this.name)) {
            holder.nameView.setText("");
        } else if (this.name.matches("^[1][3,4,5,8][0-9]{9}$")) {
            // mask the middle digits of a mobile number
            String showPhone = this.name.substring(0, 3) + "****" + this.name.substring(7, 11);
            holder.nameView.setText(showPhone);
        } else {
            holder.nameView.setText(this.name);
        }

        if ((this.gender != null) && (!"".equals(this.gender))) {
            // Gender "01" shows 女; any other non-empty value shows 男.
            if ("01".equals(this.gender)) {
                holder.genderView.setText("女");
            } else {
                holder.genderView.setText("男");
            }
        } else {
            holder.genderView.setText("");
        }

        if ((this.age != null) && (!"".equals(this.age))) {
            // Age gets the 岁 suffix, so "60" becomes "60岁".
            holder.ageView.setText(this.age + "岁");
        } else {
            holder.ageView.setText("");
        }

        // An empty or missing last service shows the placeholder text 新会员，暂无内容 instead of a blank.
        if ((this.lastService != null) && (!"".equals(this.lastService))) {
            holder.lastServiceView.setText(this.lastService);
        } else {
            holder.lastServiceView.setText("新会员，暂无内容");
        }
        return view;
    }


}
