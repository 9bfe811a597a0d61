/*
 * Dismisses the activity's template popup through the listener that scheduled it. templatePopup
 * must be non-null when this runs.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

final class QuestionDetailDismissRunnable implements Runnable
{

	QuestionDetailDismissRunnable(QuestionDetailTemplateClickListener listener)
	{
		this.listener = listener;
	}

	public final void run()
	{
		this.listener.activity.templatePopup.dismiss();
	}

	final QuestionDetailTemplateClickListener listener;
}
