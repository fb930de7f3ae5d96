/*
 * Reads and writes strings in one private SharedPreferences file, reopened on every call. Writes
 * and clear use apply(), which updates memory at once and saves to disk in the background.
 */
package com.nornenor.toufangtong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录用户信息的SharedPreferences（uId、uPwd、uName、uHeading、sId等）
 */
public class UtilsPreferences {

	private static final String PREFS_NAME = "userInfo";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取，没有保存过时返回null
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// Passing a null value removes the key, so getString returns null for it afterwards.
		getPreferences(context).edit().putString(key, value).apply();
	}

	/**
	 * 清空所有保存的用户信息（退出登录）
	 */
	public static void clear(Context context) {
		getPreferences(context).edit().clear().apply();
	}
}
