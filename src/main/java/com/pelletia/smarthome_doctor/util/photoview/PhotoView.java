/*
 * An ImageView that hands image placement to a PhotoViewAttacher for pinch zoom, drag, fling and
 * double-tap. Each overridden image setter calls update, so the fit is recomputed and any zoom is
 * reset for the new picture.
 */
package com.pelletia.smarthome_doctor.util.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双指缩放、拖动、甩动、双击放大。单击调用setOnClickListener设置的监听器。
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attacher positions the image only through setImageMatrix, which other scale types
		// ignore.
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may set an image before the attacher exists.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// Stored on the attacher and not passed to super, because the attacher consumes the view's
		// touches itself.
		attacher.onLongClickListener = l;
	}

}
