package com.pelletia.smarthome_doctor.workdesk.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

final class ChatTextWatcher implements TextWatcher {
    final WorkDesk_ChatRecordDetail_Activity activity;

    ChatTextWatcher(WorkDesk_ChatRecordDetail_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // setText calls this watcher again. The equality check stops the repeat once the filtered
        // text no longer changes. The cursor is then moved to the end after a replacement only, so
        // an edit made mid-text keeps its place.
        String output = PhoneUtil.filterText(input);
        // 处理后的内容与当前输入不同时替换输入框内容
        if (!activity.inputEdit.getText().toString().equals(output)) {
            activity.inputEdit.setText(output);
            // 设置光标位置在最后面
            activity.inputEdit.setSelection(activity.inputEdit.length());
        }
    }
};
