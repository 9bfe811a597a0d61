/*
 * Opens the reply-template list with type "00" and request code 1. It passes along the title and
 * content last picked in HealthSuggestItemClickListener.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

final class HealthSuggestTemplateClickListener implements View.OnClickListener {

    HealthSuggestTemplateClickListener(WorkDesk_HealthSuggestActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(this.context, Reply_Template_List_Activity.class);
        intent.putExtra("types", "00");
        intent.putExtra("title", this.activity.replyText);
        intent.putExtra("content", this.activity.templateText);
        // The popup is dismissed 500 ms later through a Handler on the calling thread, after the
        // new activity has already been started.
        new Handler().postDelayed(new HealthSuggestDismissRunnable(this), 500L);
        this.activity.startActivityForResult(intent, 1);
    }

    final WorkDesk_HealthSuggestActivity activity;
    private final Context context;
}
