package com.nornenor.toufangtong.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 控件工具类
 */
public class UtilsWidget {

	/**
	 * 输入框是否为空（只有空格也算空）
	 */
	public static boolean isNull(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}

	/**
	 * 把文字中[start, end)的部分变成链接，点击时交给listener处理
	 */
	public static void addHyperlinks(final TextView textView, int start, int end,
			final View.OnClickListener listener) {
		SpannableString text = new SpannableString(textView.getText());
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				listener.onClick(textView);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
