/*
 * Turns the fragment's case-record maps into rows of record_list_item, choosing the fields for
 * each row from its map's type tag. CaseRecordTask builds the maps with type "2" or "1" and the
 * matching keys, and getView reads those keys back, so both sides must use the same names. Each
 * position doubles as its item id.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;

import java.util.List;
import java.util.Map;

final class RecordListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The list passed in is kept as given, not copied, and getCount and getView read it live.
     */
    List<Map<String, Object>> items;
    final MyPatientCaseFragment fragment;

    public RecordListAdapter(final MyPatientCaseFragment fragment, final Context context,
        final List items) {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return (long) position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is supplied. A fresh
        // holder is filled on each call rather than kept on the view.
        View view = convertView;
        RecordViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.record_list_item, parent, false);
        }
        holder = new RecordViewHolder(this);
        holder.hospitalView = (TextView) view.findViewById(R.id.record_item_hospital);
        holder.dateView = (TextView) view.findViewById(R.id.record_item_date);
        holder.departmentView = (TextView) view.findViewById(R.id.record_item_department);
        holder.doctorView = (TextView) view.findViewById(R.id.record_item_doctor);
        holder.complaintView = (TextView) view.findViewById(R.id.record_item_complaint);
        holder.complaintLayout = (LinearLayout) view.findViewById(R.id.record_item_complaint_view);

        // Type "2" rows show hospitalName with 住院, plus rysj, ZKKS and YS3, and hide the complaint
        // line. Type "1" rows show hospitalName with 门诊, plus ZDRQ, ZDKS and ZDYS, and show BRZS
        // after 主诉：. Any other type leaves the row's texts as they were inflated or recycled.
        if ("2".equals(this.items.get(position).get("type"))) {
            holder.hospitalView.setText(this.items.get(position).get("hospitalName").toString()
                + "住院");
            holder.dateView.setText(this.items.get(position).get("rysj").toString());
            holder.departmentView.setText(this.items.get(position).get("ZKKS").toString());
            holder.doctorView.setText(this.items.get(position).get("YS3").toString());
            holder.complaintLayout.setVisibility(View.GONE);
        } else if ("1".equals(this.items.get(position).get("type"))) {
            holder.hospitalView.setText(this.items.get(position).get("hospitalName").toString()
                + "门诊");
            holder.dateView.setText(this.items.get(position).get("ZDRQ").toString());
            holder.departmentView.setText(this.items.get(position).get("ZDKS").toString());
            holder.doctorView.setText(this.items.get(position).get("ZDYS").toString());
            holder.complaintLayout.setVisibility(View.VISIBLE);
            holder.complaintView.setText("主诉："
                + this.items.get(position).get("BRZS").toString());
        }
        return view;
    }
}
