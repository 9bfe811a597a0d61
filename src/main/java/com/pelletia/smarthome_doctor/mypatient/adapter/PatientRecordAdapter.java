/*
 * Binds health record entries to the same item_patient_express rows that PatientListAdapter uses,
 * with the same display rules. These are a photo by URL or a default drawable, masked
 * mobile-number names, gender from the code "01", age with a 岁 suffix, and a placeholder for an
 * empty last service. This adapter returns zero rows for a null list and gives the position itself
 * from getItem. Recycled rows carry a PatientRecordViewHolder as tag.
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
 * 类名：PatientRecordAdapter  <br>
 * 功能：健康档案列表适配器类  <br>
 *************************************************/
public final class PatientRecordAdapter extends BaseListAdapter  {
    private String name;
    private String gender;
    private String age;
    private String lastService;
    private List<Map<String, Object>> patients;

    /**
     * 构造方法
     *
     * @param list 健康档案信息
     * @param ctx 上下文
     */
    public PatientRecordAdapter(List<Map<String, Object>> list, Context ctx) {
        super(list, ctx);
        patients = list;
    }

    /**获得病人个数*/
    @Override
    public final int getCount() {
        // A null patients list counts as zero rows, so getCount does not throw for an adapter
        // built on null.
        int i = 0;
        if (this.patients == null) {
            i = 0;
        } else {
            i = this.patients.size();
        }
        return i;
    }

    /**获取数据项*/
    @Override
    public final Object getItem(int position) {
        // The boxed position is returned as the item, not the map at that position.
        return Integer.valueOf(position);

    }

    /**获取数据项ID*/
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**获取指定位置的view对象*/
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        PatientRecordViewHolder holder;
        // A new row is inflated only when none is offered for reuse; its five views are looked up
        // once and kept in the holder tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_patient_express, parent, false);
            holder = new PatientRecordViewHolder(this, (byte) 0);

            holder.photo = ((CircleImageView) view.findViewById(R.id.profile_image));
            holder.nameView = ((TextView) view.findViewById(R.id.user_name));
            holder.genderView = ((TextView) view.findViewById(R.id.user_gender));
            holder.ageView = ((TextView) view.findViewById(R.id.user_age));
            holder.lastServiceView = ((TextView) view.findViewById(R.id.statue));

            view.setTag(holder);
        } else {
            holder = (PatientRecordViewHolder) view.getTag();
        }

        Map<String, Object> map = (Map)patients.get(position);
        name = ((String) ((Map) map).get("name"));
        gender = ((String) ((Map) map).get("gender"));
        age = ((String) ((Map) map).get("age"));
        lastService = ((String) ((Map) map).get("lastService"));

        // The photo is loaded through the shared ImageLoaderHolder loader and options when the
        // photo value is a non-empty string. Otherwise the default_photo drawable is set, which
        // also replaces any image left on a recycled row.
        if ((((Map) patients.get(position)).get("photo") != null) && (!"".equals((String) ((Map) patients.get(position)).get("photo")))) {
            ImageLoaderHolder.imageLoader.displayImage((String)patients.get(position).get("photo"),holder.photo, ImageLoaderHolder.displayOptions);
        } else {
            holder.photo.setImageResource(R.drawable.default_photo);
        }

        // A name matching the mobile pattern keeps characters 0-2 and 7-10 with four asterisks
        // between, so 13912345678 becomes 139****5678.
        if ((name != null) && (!"".equals(name))) {
            if (name.matches("^[1][3,4,5,8][0-9]{9}$")) {
                // mask the middle digits of a mobile number
                String showPhone = name.substring(0, 3) + "****" + name.substring(7, 11);
                holder.nameView.setText(showPhone);
            } else {
                holder.nameView.setText(name);
            }
        } else {
            holder.nameView.setText("");
        }

        // Only the code "01" maps to 女; every other non-empty gender is shown as 男.
        if ((this.gender != null) && (!"".equals(gender))) {
            if ("01".equals(gender)) {
                holder.genderView.setText("女");
            } else {
                holder.genderView.setText("男");
            }
        } else {
            holder.genderView.setText("");
        }

        if ((this.age != null) && (!"".equals(age))) {
            holder.ageView.setText(this.age + "岁");
        } else {
            holder.ageView.setText("");
        }

        // A null or empty last service shows the placeholder 新会员，暂无内容.
        if ((this.lastService != null) && (!"".equals(lastService))) {
            holder.lastServiceView.setText(this.lastService);
        } else {
            holder.lastServiceView.setText("新会员，暂无内容");
        }
        return view;
    }


}
