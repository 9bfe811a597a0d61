/*
 * Binds exam report header records to item_basic_info rows: hospital name, first time, patient
 * name, sex and age. These are read from the keys hospitalName, firstTime, shpUserName, sex and
 * age. Rows are created once and reused through an ExamReportViewHolder tag. This adapter does not
 * call setEnabled on the row it returns.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;

import java.util.List;
import java.util.Map;

/**************************************************
 * 类名：ExamReportAdapter  <br>
 * 功能： 体检报告基本信息列表适配器类  <br>
 **************************************************/
public final class ExamReportAdapter extends BaseListAdapter {
    /**
     * Per-row scratch values, overwritten on every getView call.
     */
    private String hospitalName;
    private String firstTime;
    private String patientName;
    private String sex;
    private String age;
    private List<Map<String, Object>> items;

    /**
     * 构造方法
     *
     * @param list 体检报告基本信息
     * @param ctx 上下文
     */
    public ExamReportAdapter(List<Map<String, Object>> list, Context ctx) {
        super(list, ctx);
        items = list;
    }

    /**获得体检报告基本信息条数*/
    @Override
    public final int getCount() {
        // items must be non-null; the count is its size.
        return this.items.size();
    }

    /**获取数据项*/
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**获取数据项ID*/
    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    /**获取指定位置的view对象*/
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ExamReportViewHolder holder;
        // With no view to recycle, the layout is inflated once and the five TextViews are cached
        // in a holder stored as the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_basic_info, parent, false);
            holder = new ExamReportViewHolder(this, (byte) 0);

            holder.hospitalView = ((TextView) view.findViewById(R.id.item_bsc_ett_hospName));
            holder.firstTimeView = ((TextView) view.findViewById(R.id.item_bsc_ett_firsttime));
            holder.nameView = ((TextView) view.findViewById(R.id.item_bsc_ett_name));
            holder.sexView = ((TextView) view.findViewById(R.id.item_bsc_ett_sex));
            holder.ageView = ((TextView) view.findViewById(R.id.item_bsc_ett_age));
            view.setTag(holder);
        } else {
            holder = (ExamReportViewHolder) view.getTag();
        }

        Map<String, Object> map = (Map) this.items.get(position);
        this.hospitalName = ((String) map.get("hospitalName"));
        this.firstTime = ((String) map.get("firstTime"));
        this.patientName = ((String) map.get("shpUserName"));
        this.sex = ((String) map.get("sex"));
        this.age = ((String) map.get("age"));

        // Each field is shown only when it is neither null nor empty ("".endsWith(s) holds only
        // for an empty s). Otherwise the view is cleared, so recycled rows show no stale text.
        if ((this.hospitalName != null) && (!"".endsWith(this.hospitalName))) {
            // A fixed suffix follows the hospital name, so a name X is shown as X健康体检报告单.
            holder.hospitalView.setText(this.hospitalName + "健康体检报告单");
        } else {
            holder.hospitalView.setText("");
        }

        if ((this.firstTime != null) && (!"".endsWith(this.firstTime))) {
            holder.firstTimeView.setText(this.firstTime);
        } else {
            holder.firstTimeView.setText("");
        }

        if ((this.patientName != null) && (!"".endsWith(this.patientName))) {
            holder.nameView.setText(this.patientName);
        } else {
            holder.nameView.setText("");
        }

        if ((this.sex != null) && (!"".endsWith(this.sex))) {
            holder.sexView.setText(this.sex);
        } else {
            holder.sexView.setText("");
        }

        if ((this.age != null) && (!"".endsWith(this.age))) {
            // Age gets the 岁 suffix, so "35" becomes "35岁".
            holder.ageView.setText(this.age + "岁");
        } else {
            holder.ageView.setText("");
        }
        return view;
    }

}
