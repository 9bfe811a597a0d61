package com.pelletia.smarthome_doctor;

import android.content.Context;

import com.pelletia.smarthome_doctor.chatlib.model.DefaultHXSDKModel;

/**
 * Demo UI HuanXinSDK Model
 * 
 */
public class DemoHXSDKModel extends DefaultHXSDKModel {

	public DemoHXSDKModel(Context ctx) {
		super(ctx);
	}

	/**
	 * Always reports enabled; declared final so subclasses cannot turn it off.
	 */
	@Override
	public final boolean isEnabled() {
		return true;
	}

	/**
	 * Uses this app's own package name.
	 */
	@Override
	public final String getAppPackage() {
		return context.getPackageName();
	}

}
