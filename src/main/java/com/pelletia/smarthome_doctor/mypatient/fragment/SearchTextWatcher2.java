/*
 * Starts a new patient query for MypatientListFragment each time the search box text changes, and
 * keeps that text filtered. afterTextChanged cancels the running photo task and resets f.offset
 * and the page. It then picks QueryPatientsTask for a single letter or QueryMyPatientsTask
 * otherwise. onTextChanged rewrites the box whenever PhoneUtil.filterText changes its trimmed
 * text.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

/**
 * 搜索框输入监听类
 */
final class SearchTextWatcher2 implements TextWatcher {
    final MypatientListFragment f;

    SearchTextWatcher2(MypatientListFragment f) {
        this.f = f;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (arg0.length() == 0) {
            f.backButton.setVisibility(View.GONE);
        } else {
            f.backButton.setVisibility(View.VISIBLE);
        }
        f.statusFilter = f.searchEdit.getText().toString();
        // A photo pass still running would write into the rows that this query replaces.
        if (f.listAdapter != null) {
            f.listAdapter.cancel(false);
        }
        // Matches exactly one ASCII letter: "k" goes to QueryPatientsTask, while "ke", "3" or an
        // empty box go to QueryMyPatientsTask.
        if (f.statusFilter.matches("^[a-zA-Z]{1}+$")) {
            // offset returns to 0 so the next photo pass starts at the first row, and the page is
            // reset before it is read into arg1.
            f.offset = 0;
            MypatientListFragment.resetPageNo(f);
            new QueryPatientsTask(f).execute(
                    new String[] { f.doctorId, f.pageNo + "", f.statusFilter });
        } else {
            f.offset = 0;
            MypatientListFragment.resetPageNo(f);
            new QueryMyPatientsTask(f).execute(
                    new String[] { f.doctorId, f.pageNo + "", f.statusFilter });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String filtered = PhoneUtil.filterText(s.toString().trim());
        // 如果编辑框中的值和过滤后的文字不相等，则设置编辑框的值为过滤后的文字
        if (!f.searchEdit.getText().toString().equals(filtered)) {
            // setText calls this watcher again; on that second call the text already equals the
            // filtered value, so it stops there.
            f.searchEdit.setText(filtered);
            // 把光标移动到文字结尾处
            f.searchEdit.setSelection(f.searchEdit.length());
        }
    }
}
