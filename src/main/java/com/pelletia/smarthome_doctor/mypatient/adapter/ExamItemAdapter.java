/*
 * Binds exam item records to item_exam_item rows, showing the strings under keys xmmc, jcjl and
 * jcsj as name, result and time. A row inflated on first use carries an ExamItemViewHolder as its
 * tag, which later calls reuse. Each bound row is disabled, and any missing or empty value is
 * shown as an empty string.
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
 * 类名：ExamItemAdapter  <br>
 * 功能： 体检报告项目检查列表适配器类  <br>
 **************************************************/
public final class ExamItemAdapter extends BaseListAdapter {
    /**
     * These fields hold only the values of the row bound last and are overwritten on every getView
     * call.
     */
    private String itemName;
    private String result;
    private String time;
    private List<Map<String, Object>> items;

    /**
     * 构造方法
     *
     * @param list 体检报告项目检查信息
     * @param ctx 上下文
     */
    public ExamItemAdapter(List<Map<String, Object>> list, Context ctx) {
        super(list, ctx);
        items = list;
    }

    /**获得体检报告项目检查信息条数*/
    @Override
    public final int getCount() {
        // items must not be null; the count is its current size.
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
        ExamItemViewHolder holder;
        // Inflation and the three findViewById lookups happen only for a new row; a reused row
        // reads its holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_exam_item, parent, false);
            holder = new ExamItemViewHolder(this, (byte) 0);

            holder.itemNameView = ((TextView) view.findViewById(R.id.item_ei_txt_name));
            holder.resultView = ((TextView) view.findViewById(R.id.item_ei_txt_result));
            holder.timeView = ((TextView) view.findViewById(R.id.item_ei_txt_time));

            view.setTag(holder);
        } else {
            holder = (ExamItemViewHolder) view.getTag();
        }

        // Each value is cast to String, so a non-String value under any key throws
        // ClassCastException.
        Map<String, Object> map = (Map) this.items.get(position);
        this.itemName = ((String) map.get("xmmc"));
        this.result = ((String) map.get("jcjl"));
        this.time = ((String) map.get("jcsj"));

        // For the name, "".endsWith is used, which is true only for an empty name. The result and
        // time checks use equals to the same effect.
        if ((this.itemName != null) && (!"".endsWith(this.itemName))) {
            holder.itemNameView.setText(this.itemName);
        } else {
            holder.itemNameView.setText("");
        }

        if ((this.result != null) && (!"".equals(this.result))) {
            holder.resultView.setText(this.result);
        } else {
            holder.resultView.setText("");
        }

        if ((this.time != null) && (!"".equals(this.time))) {
            holder.timeView.setText(this.time);
        } else {
            holder.timeView.setText("");
        }
        view.setEnabled(false);
        return view;
    }

}
