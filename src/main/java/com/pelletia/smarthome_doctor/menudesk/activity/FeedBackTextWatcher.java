/*
 * Passes each edit of the feedback box through PhoneUtil.filterText and writes the filtered text
 * back only when it differs from what is shown.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

/**
 * 内容 监听类
 */
final class FeedBackTextWatcher implements TextWatcher {
    final PersonalCenter_FeedBack_Activity activity;

    FeedBackTextWatcher(PersonalCenter_FeedBack_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString();          //输入内容
        String encodeString = PhoneUtil.filterText(content);
        // setText re-enters this watcher. The comparison limits that to cases where filtering
        // changed the text, so the nested call finds the text already equal, provided that
        // filtering already filtered text leaves it unchanged.
        if (!activity.contentEdit.getText().toString().equals(encodeString)) {
            activity.contentEdit.setText(encodeString);
            // The cursor is put at the end after a replacement only.
            activity.contentEdit.setSelection(activity.contentEdit.length());
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
