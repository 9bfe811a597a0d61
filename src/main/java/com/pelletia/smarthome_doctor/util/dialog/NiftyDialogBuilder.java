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
 * The named members (withTitle, withMessage, withOkText, setOkClick, ...) are the same steps by name.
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

	/** 标题, as a(CharSequence) */
	public NiftyDialogBuilder withTitle(CharSequence title) {
		return a(title);
	}

	/** 标题颜色 */
	public NiftyDialogBuilder a(int titleColor) {
		titleView.setTextColor(titleColor);
		return this;
	}

	/** 标题颜色, as a(int) */
	public NiftyDialogBuilder withTitleColor(int titleColor) {
		return a(titleColor);
	}

	/** 显示标题下的分隔线 */
	public NiftyDialogBuilder a() {
		titleDivider.setVisibility(View.VISIBLE);
		return this;
	}

	/** 分隔线, as a() */
	public NiftyDialogBuilder showDivider() {
		return a();
	}

	/** 分隔线, as a() */
	public NiftyDialogBuilder withDivider() {
		return a();
	}

	/** 分隔线, as a() */
	public NiftyDialogBuilder withDefaultDivider() {
		return a();
	}

	/** 提示信息; null or empty hides it */
	public NiftyDialogBuilder b(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		return this;
	}

	/** 提示信息, as b(CharSequence) */
	public NiftyDialogBuilder withMessage(CharSequence message) {
		return b(message);
	}

	/** 提示信息颜色, also the divider's colour */
	public NiftyDialogBuilder b(int messageColor) {
		titleDivider.setBackgroundColor(messageColor);
		return withMessageColor(messageColor);
	}

	/** 提示信息颜色 */
	public NiftyDialogBuilder withMessageColor(int messageColor) {
		messageView.setTextColor(messageColor);
		return this;
	}

	/** 弹框的边框颜色；接着设置能否关闭(setCancelable)，再回到对话框 */
	public BorderColorSet withBorderColor(int borderColor) {
		int width = Math.round(getContext().getResources().getDisplayMetrics().density);
		((GradientDrawable) parentPanel.getBackground().mutate()).setStroke(width, borderColor);
		return new BorderColorSet();
	}

	/** withBorderColor的下一步：Dialog.setCancelable不返回对话框，这里的setCancelable返回它 */
	public final class BorderColorSet {
		public NiftyDialogBuilder setCancelable(boolean cancelable) {
			NiftyDialogBuilder.this.setCancelable(cancelable);
			return NiftyDialogBuilder.this;
		}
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

	/** 能否关闭, as a(boolean) */
	public NiftyDialogBuilder withCancelable(boolean cancelable) {
		return a(cancelable);
	}

	/** 能否点击对话框外部关闭 */
	public NiftyDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/** 能否点击对话框外部关闭, as setCancelableOnTouchOutside */
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		return setCancelableOnTouchOutside(cancelable);
	}

	/** 使用默认动画时长 */
	public NiftyDialogBuilder b() {
		duration = DEFAULT_DURATION;
		return this;
	}

	/** 默认动画时长, as b() */
	public NiftyDialogBuilder useDefaultDuration() {
		return b();
	}

	/** 默认动画时长, as b() */
	public NiftyDialogBuilder withDefaultDuration() {
		return b();
	}

	/** 默认动画时长, as b() */
	public NiftyDialogBuilder withDuration() {
		return b();
	}

	/** 默认动画时长, as b() */
	public NiftyDialogBuilder applyDefaults() {
		return b();
	}

	/** 弹出动画 */
	public NiftyDialogBuilder a(DialogEffect dialogEffect) {
		effect = dialogEffect;
		return this;
	}

	/** 弹出动画, as a(DialogEffect) */
	public NiftyDialogBuilder withEffect(DialogEffect dialogEffect) {
		return a(dialogEffect);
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

	/** 自定义内容, as a(View) */
	public NiftyDialogBuilder setCustomView(View customView) {
		return a(customView);
	}

	/** 第一个按钮的文字 */
	public NiftyDialogBuilder c(CharSequence text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	/** 第一个按钮的文字, as c(CharSequence) */
	public NiftyDialogBuilder withOkText(CharSequence text) {
		return c(text);
	}

	/** 第一个按钮的文字, as c(CharSequence) */
	public NiftyDialogBuilder withButtonText(CharSequence text) {
		return c(text);
	}

	/** 第一个按钮的文字, as c(CharSequence) */
	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		return c(text);
	}

	/** 第二个按钮的文字 */
	public NiftyDialogBuilder d(CharSequence text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	/** 第二个按钮的文字, as d(CharSequence) */
	public NiftyDialogBuilder withCancelText(CharSequence text) {
		return d(text);
	}

	/** 第二个按钮的文字, as d(CharSequence) */
	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		return d(text);
	}

	/** 第一个按钮的点击回调 */
	public NiftyDialogBuilder a(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	/** 第一个按钮的点击回调, as a(View.OnClickListener) */
	public NiftyDialogBuilder setOkClick(View.OnClickListener listener) {
		return a(listener);
	}

	/** 第一个按钮的点击回调, as a(View.OnClickListener) */
	public NiftyDialogBuilder setButtonClick(View.OnClickListener listener) {
		return a(listener);
	}

	/** 第一个按钮的点击回调, as a(View.OnClickListener) */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		return a(listener);
	}

	/** 第二个按钮的点击回调 */
	public NiftyDialogBuilder b(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	/** 第二个按钮的点击回调, as b(View.OnClickListener) */
	public NiftyDialogBuilder setCancelClick(View.OnClickListener listener) {
		return b(listener);
	}

	/** 第二个按钮的点击回调, as b(View.OnClickListener) */
	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		return b(listener);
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
