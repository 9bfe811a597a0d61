/*
 * Click listener that closes the NiftyDialogBuilder dialog it was built with, so each instance is
 * bound to exactly one dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 消息框关闭监听器
 * 
 */
final class DialogDismissListener2 implements View.OnClickListener
{
	final WorkDeskMyHandleFragment fragment;
	/**
	 * Dialog closed by onClick; it is set once in the constructor.
	 */
	private final NiftyDialogBuilder dialog;

	DialogDismissListener2(WorkDeskMyHandleFragment paramWorkDeskMyHandleFragment, NiftyDialogBuilder paramNiftyDialogBuilder)
	{
		this.fragment = paramWorkDeskMyHandleFragment;
		this.dialog = paramNiftyDialogBuilder;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.dialog.dismiss();
	}
}
