package com.pelletia.smarthome_doctor.chat.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框: the message box of the chat and advice screens. Pasted text comes in as plain text,
 * without the styling of where it was copied from.
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			id = android.R.id.pasteAsPlainText;
		}
		return super.onTextContextMenuItem(id);
	}
}
