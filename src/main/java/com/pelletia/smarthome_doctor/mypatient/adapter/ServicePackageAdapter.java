/*
 * Binds a patient's service package orders to item_servicepackage_info rows. Each row shows
 * package name, start and end time, item name, times, and a status, read from the keys
 * servicePackageName, starTime, endTime, itemName, times and isValid. Rows are inflated once,
 * cached through a ServicePackageViewHolder tag, and disabled after binding.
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
 * 类名：ServicePackageAdapter  <br>
 * 功能： 病人我的服务包订单列表适配器类  <br>
 **************************************************/
public final class ServicePackageAdapter extends BaseListAdapter {
    /**
     * Scratch values for the row currently being bound; every getView call overwrites them.
     */
    private String servicePackageName;
    private String startTime;
    private String endTime;
    private String itemName;
    private String times;
    private String valid;
    private List<Map<String, Object>> items;

    /**
     * 构造方法
     *
     * @param list 服务包订单信息
     * @param ctx 上下文
     */
    public ServicePackageAdapter(List<Map<String, Object>> list, Context ctx) {
        super(list, ctx);
        items = list;
    }

    /**获得服务包订单条数*/
    @Override
    public final int getCount() {
        // items must be non-null; the count is its size. getItem and getItemId return null and 0
        // for every position.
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
        ServicePackageViewHolder holder;
        // Inflation and the six findViewById lookups happen only for a new row; reused rows read
        // the holder back from their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_servicepackage_info, parent, false);
            holder = new ServicePackageViewHolder(this, (byte) 0);

            holder.packageNameView = ((TextView) view.findViewById(R.id.item_serv_txt_package_title));
            holder.startTimeView = ((TextView) view.findViewById(R.id.item_serv_txt_starttime));
            holder.endTimeView = ((TextView) view.findViewById(R.id.item_serv_txt_endtime));
            holder.itemNameView = ((TextView) view.findViewById(R.id.item_serv_txt_checkname));
            holder.timesView = ((TextView) view.findViewById(R.id.item_serv_txt_servtimes));
            holder.validView = ((TextView) view.findViewById(R.id.item_serv_txt_isvalid));
            view.setTag(holder);
        } else {
            holder = (ServicePackageViewHolder) view.getTag();
        }

        Map<String, Object> map = (Map) this.items.get(position);
        // Each value is cast to String, so a non-String value under any of these keys throws
        // ClassCastException.
        this.servicePackageName = ((String) ((Map) map).get("servicePackageName"));
        this.startTime = ((String) ((Map) map).get("starTime"));
        this.endTime = ((String) ((Map) map).get("endTime"));
        this.itemName = ((String) ((Map) map).get("itemName"));
        this.times = ((String) ((Map) map).get("times"));
        this.valid = ((String) ((Map) map).get("isValid"));

        // The empty check comes first, but "".equals(null) is false, so a null value still reaches
        // the null test and falls to the else branch. Each field is shown only when it is non-null
        // and non-empty.
        if ((!"".equals(this.servicePackageName)) && (this.servicePackageName != null)) {
            holder.packageNameView.setText(this.servicePackageName);
        } else {
            holder.packageNameView.setText("");
        }

        if ((!"".equals(this.startTime)) && (this.startTime != null)) {
            holder.startTimeView.setText(this.startTime);
        } else {
            holder.startTimeView.setText("");
        }

        if ((!"".equals(this.endTime)) && (this.endTime != null)) {
            holder.endTimeView.setText(this.endTime);
        } else {
            holder.endTimeView.setText("");
        }

        if ((!"".equals(this.itemName)) && (this.itemName != null)) {
            holder.itemNameView.setText(this.itemName);
        } else {
            holder.itemNameView.setText("");
        }

        // times is shown as read, without the empty test used for the other fields.
        holder.timesView.setText(this.times);

        if ((!"".equals(this.valid)) && (this.valid != null)) {
            // Status "0" shows （服务中）, any other non-empty value shows （已过期）, and a null or empty
            // one clears the view.
            if ("0".equals(this.valid)) {
                holder.validView.setText("（服务中）");
            } else {
                holder.validView.setText("（已过期）");
            }
        } else {
            holder.validView.setText("");
        }

        view.setEnabled(false);
        return view;
    }

}
