/*
 * Binds prescription drug records to item_medicine rows, showing drug name, usage, and quantity
 * with unit from the keys ypmc, yytj, ypsl and ypdw. Rows are inflated once, tagged with a
 * MedicineViewHolder and reused. Each bound row is disabled.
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
 * 类名：MedicineAdapter  <br>
 * 功能：病历方剂药方信息列表适配器类  <br>
 **************************************************/
public final class MedicineAdapter extends BaseListAdapter {
    /**
     * Scratch values for the row being bound. unit has no view and only joins the quantity text.
     */
    private String medicineName;
    private String quantity;
    private String usage;
    private String unit;
    private List<Map<String, Object>> items;

    /**
     * 构造方法
     *
     * @param list 方剂药方信息
     * @param ctx 上下文
     */
    public MedicineAdapter(List<Map<String, Object>> list, Context ctx) {
        super(list, ctx);
        items = list;
    }

    /**获得用药信息条数*/
    @Override
    public final int getCount() {
        return this.items.size();
    }

    /**获取数据项*/
    @Override
    public final Object getItem(int arg0) {
        return null;
    }

    /**获取数据项ID*/
    @Override
    public final long getItemId(int arg0) {
        return 0L;
    }

    /**获取指定位置的view对象*/
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        MedicineViewHolder holder;
        // Only a null view leads to inflation; a recycled view already carries its holder as tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_medicine, parent, false);
            holder = new MedicineViewHolder(this, (byte) 0);

            holder.nameView = ((TextView) view.findViewById(R.id.item_mdc_txt_medicinename));
            holder.quantityView = ((TextView) view.findViewById(R.id.item_mdc_txt_quantity));
            holder.usageView = ((TextView) view.findViewById(R.id.item_mdc_txt_usage));

            view.setTag(holder);
        } else {
            holder = (MedicineViewHolder) view.getTag();
        }

        Map<String, Object> map = (Map) this.items.get(position);
        // Values are cast to String, so any other type under these keys throws ClassCastException.
        this.medicineName = ((String) ((Map) map).get("ypmc"));
        this.quantity = ((String) ((Map) map).get("ypsl"));
        this.usage = ((String) ((Map) map).get("yytj"));
        this.unit = ((String) ((Map) map).get("ypdw"));

        // "".endsWith(s) is true only for an empty s, so every field below is shown when non-null
        // and non-empty and cleared otherwise. This keeps recycled rows from showing old text.
        if ((this.medicineName != null) && (!"".endsWith(this.medicineName))) {
            holder.nameView.setText(this.medicineName);
        } else {
            holder.nameView.setText("");
        }

        if ((this.usage != null) && (!"".endsWith(this.usage))) {
            holder.usageView.setText(this.usage);
        } else {
            holder.usageView.setText("");
        }

        if ((this.quantity != null) && (!"".endsWith(this.quantity))) {
            // Quantity is prefixed with X and followed by the unit, so quantity "2" and unit "g"
            // give "X2g".
            holder.quantityView.setText("X" + this.quantity + this.unit);
        } else {
            holder.quantityView.setText("");
        }

        view.setEnabled(false);
        return view;
    }

}
