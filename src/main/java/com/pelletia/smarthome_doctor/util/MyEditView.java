/*
 * An EditText that checks its text after each edit and rejects any text whose first character is
 * not 1. On rejection it shows a short toast about the 11-digit mobile number rule and empties the
 * field. All three constructors install the same watcher.
 */
package com.pelletia.smarthome_doctor.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

public class MyEditView extends EditText {
	private Context context;

	public MyEditView(Context context) {
		super(context);
		this.context = context;
		setupTextWatcher();
	}

	public MyEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupTextWatcher();
	}

	public MyEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupTextWatcher();
	}

	private void setupTextWatcher() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				if (string.length() > 0
						&& !string.substring(0, 1).equals("1")) {
					Toast.makeText(context, "电话号码必须为11位有效手机号", Toast.LENGTH_SHORT).show();
					// Clearing the Editable calls afterTextChanged again with empty text, which
					// the length check lets pass, so the toast appears only once.
					s.clear();
				}
			}
		});
	}
}
