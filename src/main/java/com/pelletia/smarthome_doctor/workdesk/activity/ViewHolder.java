/*
 * Holds a template row's title and delete views so a recycled row can be rebound without looking
 * them up again. The byte argument is ignored and only reaches the package-visible constructor.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
    TextView titleView; // 模板名

    RelativeLayout deleteView;// 编辑模式下 右边的删除图标

    final Reply_Template_List_Activity activity;

    private ViewHolder(Reply_Template_List_Activity reply_Template_List_Activity) {
        activity = reply_Template_List_Activity;
    }

    ViewHolder(Reply_Template_List_Activity reply_Template_List_Activity, byte b) {
        this(reply_Template_List_Activity);
    }
}
