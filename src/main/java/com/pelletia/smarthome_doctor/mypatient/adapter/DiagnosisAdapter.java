/*
 * Binds a list of diagnosis records, each a map, to rows of the item_diagnosis layout. Each row
 * shows the string under key JBMC in a single TextView. Rows are recycled through a
 * DiagnosisViewHolder stored as the view's tag, and every returned row is disabled.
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
 * 类名：DiagnosisAdapter  <br>
 * 功能：病历诊断信息列表适配器类  <br>
 **************************************************/
public final class DiagnosisAdapter extends BaseListAdapter {
    /**
     * Holds the value read in the most recent getView call; it is overwritten for each row.
     */
    private String diagnosisName;
    private List<Map<String, Object>> items;

    /**
     * 构造方法
     *
     * @param list 病历诊断信息
     * @param ctx 上下文
     */
    public DiagnosisAdapter(List<Map<String, Object>> list, Context ctx) {
        super(list, ctx);
        items = list;
    }

    /**获得病历诊断信息条数*/
    @Override
    public final int getCount() {
        // items must be non-null; the count is its current size.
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
        DiagnosisViewHolder holder;
        // A null view means no row is offered for reuse, so a new one is inflated and its holder
        // attached with setTag. Otherwise the holder is read back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_diagnosis, parent, false);
            holder = new DiagnosisViewHolder(this, (byte) 0);

            holder.diagnosisView = ((TextView) view.findViewById(R.id.item_dgn_txt_diagname));
            view.setTag(holder);
        } else {
            holder = (DiagnosisViewHolder) view.getTag();
        }

        Map<String, Object> map = (Map) this.items.get(position);
        // The value is cast to String, so a non-String value under JBMC throws ClassCastException.
        this.diagnosisName = ((String) ((Map) map).get("JBMC"));

        // "".endsWith(s) is true only when s is empty, so the name is shown unless it is null or
        // empty. In that case the view is cleared, so a recycled row shows no stale text.
        if ((this.diagnosisName != null) && (!"".endsWith(this.diagnosisName))) {
            holder.diagnosisView.setText(this.diagnosisName);
        } else {
            holder.diagnosisView.setText("");
        }
        view.setEnabled(false);
        return view;
    }

}
