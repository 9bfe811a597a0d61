package com.pelletia.smarthome_doctor.util;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.pelletia.smarthome_doctor.R;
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

		public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_loading) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.image_loading) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_loading) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		private ImageLoaderHolder() {
		}
	}
}
