/*
 * UI helpers: a blank test for EditText, a clickable span on a TextView, a loading dialog with a
 * spinning image, and a short Toast with a custom layout.
 */
package com.nornenor.toufangtong.util;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

/**
 * 控件工具类
 */
public class UtilsWidget {

	/**
	 * 输入框是否为空（只有空格也算空）
	 */
	public static boolean isNull(EditText editText) {
		// Text of only spaces, e.g. "   ", counts as empty.
		return editText.getText().toString().trim().length() == 0;
	}

	/**
	 * 把文字中[start, end)的部分变成链接，点击时交给listener处理
	 */
	public static void addHyperlinks(final TextView textView, int start, int end,
			final View.OnClickListener listener) {
		// Wraps the current text, keeping spans it already has; start and end must lie within the
		// text or setSpan throws IndexOutOfBoundsException.
		SpannableString text = new SpannableString(textView.getText());
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The listener receives the TextView itself as the clicked view.
				listener.onClick(textView);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
		// Without LinkMovementMethod the span is drawn but taps never reach ClickableSpan.onClick.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 显示加载对话框并返回它，由调用者dismiss()（各Base类的showLoadingDialog）
	 */
	public static Dialog showLoadingDialog(Context context) {
		// Inflated with no parent, so layout params of the root are dropped; the dialog supplies
		// its own through setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_dialog_progress);
		image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading));
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		dialog.show();
		// Already showing; the caller owns the dialog and must dismiss it, e.g. before its
		// Activity finishes.
		return dialog;
	}

	/**
	 * 显示自定义Toast（各Base类的showCustomToast）
	 */
	public static void showCustomToast(Context context, String text) {
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}
}
