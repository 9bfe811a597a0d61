/*
 * Shows reply templates as template_list_item rows, with each title in R.id.name. While the list
 * activity is editing, each row also shows a delete control that removes that row. The list passed
 * in is the adapter's own backing list, and the count is read from it.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.po.ReplyTemplateBo;

import java.util.List;

final class ReplyTemplateAdapter extends ArrayAdapter<ReplyTemplateBo> {
    final Reply_Template_List_Activity activity;

    public MyApplication app;

    /**
     * This is the same list object the ArrayAdapter was built with. DeleteClickListener removes
     * from it directly and then notifies the adapter.
     */
    List<ReplyTemplateBo> items;

    public ReplyTemplateAdapter(Reply_Template_List_Activity ctx,
            Context context, List items2) {
        super(ctx, R.layout.template_list_item, R.id.name, items2);
        this.activity = ctx;
        this.items = items2;
        app = (MyApplication) context.getApplicationContext();
    }

    @Override
    public final int getCount() {
        // The count comes from items, so it reflects removals made directly on that list.
        return items.size();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ViewHolder holder = new ViewHolder(activity, (byte) 0);
        // If super.getView hands back the recycled convertView, the holder tagged onto it earlier
        // is reused through getTag. Otherwise the new view's children are looked up and a fresh
        // holder is tagged onto it.
        if (v == convertView || v == null) {
            convertView = v;
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder.titleView = (TextView) v.findViewById(R.id.name);
            // The activity keeps the title view of the most recently inflated row.
            activity.tipView = holder.titleView;
            holder.deleteView = (RelativeLayout) v
                    .findViewById(R.id.reply_template_delete);

            v.setTag(holder);
        }

        final ReplyTemplateBo item = getItem(position);

        holder.titleView.setText(item.getTitle());
        if (activity.editing == true) {
            // 如果在编辑状态；就给删除icon设置点击事件；和显示效果
            // 把那图标显示出来，为删除用
            holder.deleteView.setVisibility(View.VISIBLE);
            // A new listener captures this row's position each time the row is bound, so a
            // recycled view deletes the item it currently shows.
            holder.deleteView.setOnClickListener(new DeleteClickListener(this,position));
        } else {
            // 如果不是编辑状态。就把显示的删除icon隐藏掉
            holder.deleteView.setVisibility(View.GONE);
        }
        return v;
    }

    public static void reset() {

    }

}
