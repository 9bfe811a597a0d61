package com.pelletia.smarthome_doctor.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;

/**
 * 带标题、提示信息、自定义内容和一到两个按钮的对话框, shown with an entry effect. Every setter
 * returns the builder, so a dialog is set up in one chain and then shown:
 * a(title) a(titleColor) a() divider b(message) b(messageColor) a(icon) a(cancelable)
 * b() default duration a(effect) a(customView) c(button1) d(button2) a(click1) b(click2).
 * A part left unset stays hidden: title, divider, message, icon, custom view, buttons.
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface.OnShowListener {

	/** Effect length set by b() */
	private static final long DEFAULT_DURATION = 700;

	private final LinearLayout parentPanel;
	private final LinearLayout topPanel;
	private final ImageView iconView;
	private final TextView titleView;
	private final View titleDivider;
	private final TextView messageView;
	private final FrameLayout customPanel;
	private final Button button1;
	private final Button button2;

	private DialogEffect effect;
	private long duration;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		View root = LayoutInflater.from(context).inflate(R.layout.nifty_dialog_layout, null);
		parentPanel = (LinearLayout) root.findViewById(R.id.parentPanel);
		topPanel = (LinearLayout) root.findViewById(R.id.topPanel);
		iconView = (ImageView) root.findViewById(R.id.icon);
		titleView = (TextView) root.findViewById(R.id.alertTitle);
		titleDivider = root.findViewById(R.id.titleDivider);
		messageView = (TextView) root.findViewById(R.id.message);
		customPanel = (FrameLayout) root.findViewById(R.id.customPanel);
		button1 = (Button) root.findViewById(R.id.button1);
		button2 = (Button) root.findViewById(R.id.button2);
		setContentView(root);
		setOnShowListener(this);
	}

	/** 标题; null or empty hides the title bar */
	public NiftyDialogBuilder a(CharSequence title) {
		titleView.setText(title);
		refreshTop();
		return this;
	}

	/** 标题颜色 */
	public NiftyDialogBuilder a(int titleColor) {
		titleView.setTextColor(titleColor);
		return this;
	}

	/** 显示标题下的分隔线 */
	public NiftyDialogBuilder a() {
		titleDivider.setVisibility(View.VISIBLE);
		return this;
	}

	/** 提示信息; null or empty hides it */
	public NiftyDialogBuilder b(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		return this;
	}

	/** 提示信息颜色, also the divider's colour */
	public NiftyDialogBuilder b(int messageColor) {
		messageView.setTextColor(messageColor);
		titleDivider.setBackgroundColor(messageColor);
		return this;
	}

	/** 标题图标 */
	public NiftyDialogBuilder a(Drawable icon) {
		iconView.setImageDrawable(icon);
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
		refreshTop();
		return this;
	}

	/** 能否用返回键或点击对话框外部关闭 */
	public NiftyDialogBuilder a(boolean cancelable) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/** 使用默认动画时长 */
	public NiftyDialogBuilder b() {
		duration = DEFAULT_DURATION;
		return this;
	}

	/** 弹出动画 */
	public NiftyDialogBuilder a(DialogEffect dialogEffect) {
		effect = dialogEffect;
		return this;
	}

	/** 自定义内容，显示在提示信息下方 */
	public NiftyDialogBuilder a(View customView) {
		customPanel.removeAllViews();
		if (customView != null) {
			customPanel.addView(customView);
		}
		customPanel.setVisibility(customView == null ? View.GONE : View.VISIBLE);
		return this;
	}

	/** 第一个按钮的文字 */
	public NiftyDialogBuilder c(CharSequence text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	/** 第二个按钮的文字 */
	public NiftyDialogBuilder d(CharSequence text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	/** 第一个按钮的点击回调 */
	public NiftyDialogBuilder a(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	/** 第二个按钮的点击回调 */
	public NiftyDialogBuilder b(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	/** 对话框背景颜色 */
	public NiftyDialogBuilder withColor(int color) {
		Drawable background = parentPanel.getBackground();
		if (background instanceof GradientDrawable) {
			((GradientDrawable) background.mutate()).setColor(color);
		} else {
			parentPanel.setBackgroundColor(color);
		}
		return this;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (effect != null) {
			effect.start(parentPanel, duration);
		}
	}

	private void refreshTop() {
		boolean shown = !TextUtils.isEmpty(titleView.getText())
				|| iconView.getVisibility() == View.VISIBLE;
		topPanel.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
