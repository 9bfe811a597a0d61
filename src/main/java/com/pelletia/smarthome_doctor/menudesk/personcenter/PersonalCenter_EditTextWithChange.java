/*
 * A RelativeLayout subclass with only a Context constructor. It adds no behaviour, and with no
 * AttributeSet constructor it can only be created in code.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class PersonalCenter_EditTextWithChange extends RelativeLayout{

	public PersonalCenter_EditTextWithChange(Context context)
	{
		super(context);
	}
	
}
