package com.pelletia.smarthome_doctor.util;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表适配器的基类: holds the context and an inflater made from it.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Context context;

	protected LayoutInflater inflater;

	public BaseListAdapter(List<?> list, Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 列表图片共用的加载器及显示选项
	 */
	public static final class ImageLoaderHolder {

		public static final ImageLoader imageLoader = ImageLoader.getInstance();

		/** The app's primary image options: MyApplication.onCreate hands them on here. */
		public static DisplayImageOptions displayOptions;

		private ImageLoaderHolder() {
		}
	}
}
