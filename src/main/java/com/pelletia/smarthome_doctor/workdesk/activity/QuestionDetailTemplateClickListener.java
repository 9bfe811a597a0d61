/*
 * Opens the reply-template list with type "02" and request code 1. It also posts a
 * QuestionDetailDismissRunnable that closes the template popup 500 ms later.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

final class QuestionDetailTemplateClickListener implements View.OnClickListener
{

	QuestionDetailTemplateClickListener(WorkDesk_QuestionDetail_Activity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	public final void onClick(View view)
	{
		Intent intent = new Intent(this.context, Reply_Template_List_Activity.class);
		intent.putExtra("types", "02");
		// The Handler is bound to the calling thread's Looper, so the dismissal runs on that
		// thread.
		new Handler().postDelayed(new QuestionDetailDismissRunnable(this), 500L);
		this.activity.startActivityForResult(intent, 1);
	}

	final WorkDesk_QuestionDetail_Activity activity;
	private final Context context;
}
