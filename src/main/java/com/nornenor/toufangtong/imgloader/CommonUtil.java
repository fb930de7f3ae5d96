/*
 * Static helpers that decide where files are saved: the external storage root when it is mounted,
 * otherwise a path under the device data directory.
 */
package com.nornenor.toufangtong.imgloader;

import android.os.Environment;

/**
 * @describe: 存储路径工具类
 */
public class CommonUtil {

	/**
	 * 是否有可用的SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 文件保存的根目录，以"/"结尾：有SD卡时为SD卡根目录，否则为/data/data/
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
