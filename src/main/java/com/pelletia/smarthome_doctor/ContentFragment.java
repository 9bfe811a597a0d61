package com.pelletia.smarthome_doctor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelletia.smarthome_doctor.util.BaseFragment;

@SuppressLint("ValidFragment")
public class ContentFragment extends BaseFragment {

	// 内容界面view
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout attributes are not resolved against a
		// container; the view is returned unattached.
		contentView = inflater.inflate(R.layout.frag_content, null);

		return contentView;
	}

}
