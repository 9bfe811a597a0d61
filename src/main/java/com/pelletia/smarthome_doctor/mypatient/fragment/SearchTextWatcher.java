/*
 * Keeps the patient search text normalized and reruns the patient query on every edit.
 * onTextChanged rewrites the text to its trimmed, PhoneUtil-filtered form. afterTextChanged
 * toggles backButton, saves the text as statusFilter, cancels any running photoTask and starts a
 * first-page query.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelletia.smarthome_doctor.util.PhoneUtil;

/**
 * 功能:输入框监听.
 * */

final class SearchTextWatcher implements TextWatcher{

	final MypatientAllFragment fragment;

	SearchTextWatcher(MypatientAllFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String newStr = s.toString().trim();
		newStr = PhoneUtil.filterText(newStr);
		// Rewriting only on a difference keeps already-normalized text from being set again; after
		// a rewrite the cursor moves to the end.
		if (!fragment.searchEdit.getText().toString().equals(newStr))
		{
			fragment.searchEdit.setText(newStr);
			fragment.searchEdit.setSelection(fragment.searchEdit.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			fragment.backButton.setVisibility(View.GONE);
		}else{
			fragment.backButton.setVisibility(View.VISIBLE);
		}
		fragment.statusFilter = fragment.searchEdit.getText().toString();
		// A photo pass still running would write into the rows that this query replaces.
		if (fragment.photoTask != null) {
			fragment.photoTask.cancel(false);
		}
		// The pattern matches exactly one ASCII letter. For example, "a" runs the by-letter query,
		// while "ab", "1" or an empty string run the general query; both branches reset offset and
		// pageNo first.
		if (fragment.statusFilter.matches("^[a-zA-Z]{1}+$")){
			fragment.offset = 0;
			MypatientAllFragment.resetPageNo(fragment);
			new QueryAllPatientsByLetterTask(fragment).execute(fragment.doctorId, fragment.pageNo+"", fragment.statusFilter);
		}else{
			fragment.offset = 0;
			MypatientAllFragment.resetPageNo(fragment);
			new QueryAllPatientsTask(fragment).execute(fragment.doctorId, fragment.pageNo+"", fragment.statusFilter);
		}
	}

}
