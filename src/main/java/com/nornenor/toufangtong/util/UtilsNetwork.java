/*
 * Reports whether the active network is connected; a missing ConnectivityManager or no active
 * network both count as unavailable.
 */
package com.nornenor.toufangtong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class UtilsNetwork {

	/**
	 * 当前是否有可用（已连接）的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
