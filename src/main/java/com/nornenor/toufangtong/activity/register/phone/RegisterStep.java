/*
 * Defines one page of the phone registration flow, and each subclass fills in its own page's
 * views, data, events, validation and submission. The static strPhone carries the number typed on
 * the first step to the later steps. Helpers look up views only under this page's root view, check
 * for empty input and the phone format, and pass background tasks to the owning activity.
 */
package com.nornenor.toufangtong.activity.register.phone;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机注册的一步：包装RegisterActivity中ViewFlipper的一页
 * <p>
 * RegisterActivity先调用initViews、initEvents，每次翻到这一页时调用initData；
 * 点“下一步”时先validate，通过后isChange为true则doNext，否则直接翻到下一页。
 * </p>
 */
public abstract class RegisterStep {
	/** 三步共用的手机号码，由第一步填写 */
	protected static String strPhone;

	/**
	 * Owning activity; background tasks started by this step are handed to it.
	 */
	protected RegisterActivity mActivity;
	/**
	 * Root of this page, so findViewById only searches this page's views.
	 */
	protected View mContentRootView;

	public RegisterStep(RegisterActivity activity, View contentRootView) {
		mActivity = activity;
		mContentRootView = contentRootView;
	}

	public abstract void initViews();

	public abstract void initData();

	public abstract void initEvents();

	/** 检查这一页的输入，不通过时自己提示 */
	public abstract boolean validate();

	/** 提交这一页 */
	public abstract void doNext();

	/** 输入是否改过，需要重新提交 */
	public boolean isChange() {
		// Defaults to true, so doNext runs after every successful validate unless a subclass
		// overrides this.
		return true;
	}

	public String getPhoneNumber() {
		return strPhone;
	}

	public View findViewById(int id) {
		return mContentRootView.findViewById(id);
	}

	/**
	 * Trims first, so input made only of spaces counts as empty.
	 */
	protected boolean isNull(EditText editText) {
		String str = editText.getText().toString().trim();
		if (str != null && str.length() > 0) {
			return false;
		}
		return true;
	}

	/** 中国大陆手机号：1开头的11位数字 */
	protected boolean matchPhone(String phone) {
		// matches() checks the whole string: "12345678901" passes, while "1234567890" (10 digits)
		// or "+12345678901" fails.
		String regex = "1\\d{10}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * Delegates to the activity's putAsyncTask rather than running the task here.
	 */
	protected void putAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
		mActivity.putAsyncTask(asyncTask);
	}
}
