/*
 * Holds one shared FinalHttp client, built once at class load through the private constructor,
 * with UTF-8 charset, returned by getInstance.
 */
package com.nornenor.toufangtong.util;

import net.tsz.afinal.FinalHttp;

public class UtilsFinalHttp extends FinalHttp {
	private UtilsFinalHttp() {
		super();
		// 设置超时为60秒
		this.configTimeout(60000);
		this.configCharset("UTF-8");
	}

	private static final UtilsFinalHttp single = new UtilsFinalHttp();

	public static UtilsFinalHttp getInstance() {
		return single;
	}
}
