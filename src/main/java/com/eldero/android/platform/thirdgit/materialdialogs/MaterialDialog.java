/*
 * Dialog built through Builder, which collects text, theme, flags and a ButtonCallback. show
 * creates and shows the dialog, the constructor applies the cancel flags, and onCreate fills the
 * layout from the builder. Each button carries a DialogAction tag that onClick uses to pick the
 * callback method. A click never dismisses the dialog by itself, so the callback has to do it.
 */
package com.eldero.android.platform.thirdgit.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.platform.R;

/**
 * Material风格的对话框：标题、内容、圆形进度和确定/取消两个按钮
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {
	private Builder builder;

	protected MaterialDialog(Builder builder) {
		super(builder.context);
		this.builder = builder;
		setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
		setCancelable(builder.cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because the window's features are fixed once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_material);
		// Any theme other than DARK renders light, with a white background and #333333 text.
		boolean dark = builder.theme == Theme.DARK;
		int textColor = dark ? Color.WHITE : Color.parseColor("#333333");
		findViewById(R.id.md_root).setBackgroundColor(dark ? Color.parseColor("#424242") : Color.WHITE);
		TextView titleTxt = (TextView) findViewById(R.id.md_title);
		TextView contentTxt = (TextView) findViewById(R.id.md_content);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.md_progress);
		TextView positiveTxt = (TextView) findViewById(R.id.md_positive);
		TextView negativeTxt = (TextView) findViewById(R.id.md_negative);
		titleTxt.setTextColor(textColor);
		contentTxt.setTextColor(textColor);
		showText(titleTxt, builder.title);
		showText(contentTxt, builder.content);
		progressBar.setVisibility(builder.progress ? View.VISIBLE : View.GONE);
		// 按钮用DialogAction标记，点击时据此回调
		positiveTxt.setTag(DialogAction.POSITIVE);
		negativeTxt.setTag(DialogAction.NEGATIVE);
		showText(positiveTxt, builder.positiveText);
		showText(negativeTxt, builder.negativeText);
		// A value of 0, the default, keeps the color defined in the layout.
		if (builder.negativeColor != 0) {
			negativeTxt.setTextColor(builder.negativeColor);
		}
		positiveTxt.setOnClickListener(this);
		negativeTxt.setOnClickListener(this);
	}

	private void showText(TextView view, CharSequence text) {
		view.setText(text);
		// A null text hides its view, so a dialog with no negativeText shows only one button.
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// With no callback set, taps do nothing and the dialog stays open.
		if (builder.callback == null) {
			return;
		}
		switch ((DialogAction) v.getTag()) {
		case POSITIVE:
			builder.callback.onPositive(this);
			break;
		case NEGATIVE:
			builder.callback.onNegative(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 按钮回调，默认不做任何事
	 */
	public static abstract class ButtonCallback {
		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}
	}

	public static class Builder {
		protected Context context;
		protected Theme theme = Theme.LIGHT;
		protected CharSequence title;
		protected CharSequence content;
		protected CharSequence positiveText;
		protected CharSequence negativeText;
		protected int negativeColor;
		protected boolean progress;
		/**
		 * Both cancel flags default to true, so the back press and outside taps close the dialog
		 * unless they are turned off.
		 */
		protected boolean cancelable = true;
		protected boolean canceledOnTouchOutside = true;
		protected ButtonCallback callback;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder theme(Theme theme) {
			this.theme = theme;
			return this;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		/**
		 * Resolves the resource immediately, using the builder's context.
		 */
		public Builder content(int contentRes) {
			return content(context.getText(contentRes));
		}

		/**
		 * 显示圆形进度（只支持不确定进度）
		 */
		public Builder progress(boolean indeterminate, int max) {
			this.progress = true;
			return this;
		}

		/**
		 * 进度样式：只有圆形一种
		 */
		public Builder progressIndeterminateStyle(boolean horizontal) {
			return this;
		}

		public Builder positiveText(int textRes) {
			this.positiveText = context.getText(textRes);
			return this;
		}

		public Builder negativeText(int textRes) {
			this.negativeText = context.getText(textRes);
			return this;
		}

		public Builder negativeColor(int color) {
			this.negativeColor = color;
			return this;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/**
		 * Each call builds and shows a new dialog from the builder's current values.
		 */
		public MaterialDialog show() {
			MaterialDialog dialog = new MaterialDialog(this);
			dialog.show();
			return dialog;
		}
	}
}
