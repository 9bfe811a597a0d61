/*
 * Empties the fragment's search box on click; setText fires any TextWatcher on that field, just as
 * typing would.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.view.View;

/**
 * 清除事件
 */
final class ClearSearchClickListener implements View.OnClickListener {

    final MypatientListFragment f;

    ClearSearchClickListener(MypatientListFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.searchEdit.setText("");
    }

}
