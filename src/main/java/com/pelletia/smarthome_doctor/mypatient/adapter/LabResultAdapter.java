/*
 * Binds lab result records to item_lab_result rows. Each row shows the Chinese name, English name,
 * value with unit, and reference range from the keys itemCName, itemEname, itemValue, itemunit and
 * itemRange. A LabResultViewHolder kept as the row's tag avoids repeated lookups, and each bound
 * row is disabled.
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
 * 类名：LabResultAdapter  <br>
 * 功能：体检报告实 验结果基本信息列表适配器类  <br>
 **************************************************/
public final class LabResultAdapter extends BaseListAdapter {
    /**
     * Scratch copies of the current row's values. itemUnit has no view of its own and is only
     * folded into the value text.
     */
    private String itemChineseName;
    private String itemEnglishName;
    private String itemValue;
    private String itemRange;
    private String itemUnit;
    private List<Map<String, Object>> items;

    /**
     * 构造方法
     *
     * @param list 实验结果基本信息
     * @param ctx 上下文
     */
    public LabResultAdapter(List<Map<String,Object>> list, Context ctx) {
        super(list, ctx);
        items = list;
    }

    /**获得实验结果基本信息条数*/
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
        LabResultViewHolder holder;
        // A fresh row is inflated only when the list offers none to recycle. Its holder is stored
        // with setTag and read back with getTag on reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.item_lab_result, parent, false);
            holder = new LabResultViewHolder(this, (byte) 0);

            holder.chineseNameView = ((TextView) view.findViewById(R.id.item_lr_txt_chineseName));
            holder.englishNameView = ((TextView) view.findViewById(R.id.item_lr_txt_englishName));
            holder.valueView = ((TextView) view.findViewById(R.id.item_lr_txt_value));
            holder.rangeView = ((TextView) view.findViewById(R.id.item_lr_txt_range));

            view.setTag(holder);
        } else {
            holder = (LabResultViewHolder) view.getTag();
        }

        Map<String,Object> map = (Map) this.items.get(position);
        this.itemChineseName = ((String) map.get("itemCName"));
        this.itemEnglishName = ((String) map.get("itemEname"));
        this.itemValue = ((String) map.get("itemValue"));
        this.itemRange = ((String) map.get("itemRange"));
        this.itemUnit = ((String) map.get("itemunit"));

        // "".endsWith(s) holds only when s is empty, so each check shows a value only when it is
        // non-null and non-empty. Otherwise the view is cleared.
        if ((this.itemChineseName != null) && (!"".endsWith(itemChineseName))) {
            holder.chineseNameView.setText(itemChineseName);
        } else {
            holder.chineseNameView.setText("");
        }

        if ((this.itemEnglishName != null) && (!"".endsWith(itemEnglishName))) {
            holder.englishNameView.setText(itemEnglishName);
        } else {
            holder.englishNameView.setText("");
        }

        if ((this.itemValue != null) && (!"".endsWith(itemValue))) {
            // The unit follows the value in parentheses, so value "5.6" and unit "mmol/L" give
            // "5.6(mmol/L)".
            holder.valueView.setText(itemValue + "(" + itemUnit + ")");
        } else {
            holder.valueView.setText("");
        }

        if ((this.itemRange != null) && (!"".endsWith(itemRange))) {
            holder.rangeView.setText(itemRange);
        } else {
            holder.rangeView.setText("");
        }

        view.setEnabled(false);
        return view;
    }

}
