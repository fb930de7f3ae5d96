/*
 * Static helpers for an Android app: a login check and credential copying backed by
 * UtilsPreferences, time, screen, number and null-text formatting, an MD5 hex digest, the device
 * IP, opening a QQ chat, and turning order state and refund codes into Chinese labels and action
 * texts. The order helpers come in seller and buyer variants over the same string codes, and the
 * two-argument status variants let a refund code override the state label. No method keeps state
 * between calls. The order helpers call equals on the codes they read, so a null code throws
 * NullPointerException.
 */
package com.nornenor.toufangtong.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsOther {

	/**
	 * 判断文章启用停用
	 * 
	 * @param contIsShow
	 * @return
	 */
	public static String getMyContentBtText(boolean contIsShow) {
		String text = "";
		if (contIsShow) {
			text = "启用";
		} else if (!contIsShow) {
			text = "禁用";
		}
		return text;

	}

	/**
	 * 检测当前用户是否登录
	 *
	 * @return
	 */
	public static boolean isLogin(Context context) {
		// Both the uId and uPwd preference values must be non-null; putIDNPwd relies on this same
		// test.
		return UtilsPreferences.getString(context, "uId") != null
				&& UtilsPreferences.getString(context, "uPwd") != null;
	}

	/**
	 * 得到当前时间
	 *
	 * @return
	 */
	public static String getCurrentTime() {
		Date date = new Date();
		// A new formatter is made per call, so no formatter is shared; hours are 24-hour, so five
		// past two in the afternoon prints as 14:05:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return format.format(date);
	}

	/**
	 * 得到屏幕宽度
	 *
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display's metrics through the activity's window, giving the width in
		// pixels.
		context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 正则判断一个字符串是否为纯数字
	 *
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// The pattern allows zero digits, so an empty string counts as numeric; matches() needs
		// the whole string to be digits, so "12a" gives false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 跳转到QQ
	 *
	 * @param context
	 * @param qq
	 */
	public static void toQQ(Context context, String qq) {
		try {
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1";
			// The QQ number is put into the chat URI; if no installed app handles it,
			// startActivity throws and the catch shows a toast instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(String.format(url, qq))));
		} catch (Exception e) {
			Toast.makeText(context, "您没有安装qq,请安装qq", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 将null类型的字符串变为""
	 *
	 * @param str
	 * @return
	 */
	public static String skipNull(String str) {
		// Besides null, the literal texts "null" and "null/null" also become empty; anything else,
		// including "", is returned as is.
		if (str == null || "null".equals(str) || "null/null".equals(str)) {
			return "";
		}
		return str;
	}

	public static int nullToInt(Object o) {
		return 0;

	}

	public static void putIDNPwd(Context context, Map<String, String> map) {
		// Nothing is added unless both credentials exist and map is non-null; existing uId and
		// uPwd entries in map are overwritten.
		if (isLogin(context))
			if (map != null) {
				map.put("uId",
						UtilsPreferences.getString(context, "uId"));
				map.put("uPwd",
						UtilsPreferences.getString(context, "uPwd"));
			}
	}

	public static String odStateToActSeller(String state, String orderRefund) {
		String result = "";
		// State 1 needs refund 0; states 2 and 4 give an action whatever the refund; 3 and 6 need
		// refund 0. So state 3 with refund 1 gives empty text.
		if (state.equals("1") && orderRefund.equals("0"))
			result = "去发布";
		else if (state.equals("2") || (state.equals("3") && orderRefund.equals("0")))
			result = "去确认";
		else if (state.equals("4") || (state.equals("6") && orderRefund.equals("0")))
			result = "去评价";

		return result;
	}

	public static String odRefundToActSeller(String state, String orderRefund) {
		String result = "";
		// The state is not read; only refund code 1 yields a label.
		if (orderRefund.equals("1"))
			result = "买家申请退款";

		return result;
	}

	public static String odStateToSellerStr(String state) {
		String result = "";
		// States share labels in pairs (2 and 3, 4 and 5, 6 and 7) and -1 to -3 all mean closed;
		// unknown codes give empty text.
		if (state.equals("0"))
			result = "待付款";
		else if (state.equals("1"))
			result = "待发布";
		else if (state.equals("2"))
			result = "已发布";
		else if (state.equals("3"))
			result = "已发布";
		else if (state.equals("4"))
			result = "待评价";
		else if (state.equals("5"))
			result = "待评价";
		else if (state.equals("6"))
			result = "已成交";
		else if (state.equals("7"))
			result = "已成交";
		else if (state.equals("-1"))
			result = "已关闭";
		else if (state.equals("-2"))
			result = "已关闭";
		else if (state.equals("-3"))
			result = "已关闭";

		return result;
	}

	public static String odStateToSellerStr(String state, String orderRefund) {
		String result = "";

		// Refund codes override the state: 1 and 2 always win, while -1 wins only for states 0 to
		// 3, so state 4 with refund -1 falls through to the state 4 label.
		if (orderRefund.equals("1")) {
			result = "退款中";
		} else if (orderRefund.equals("2")) {
			result = "退款成功";
		} else if (orderRefund.equals("-1")
				&& (state.equals("0") || state.equals("1") || state.equals("2") || state
						.equals("3"))) {
			result = "卖家拒绝退款";
		} else if (state.equals("0")) {
			result = "待付款";
		} else if (state.equals("1")) {
			result = "待发布";
		} else if (state.equals("2")) {
			result = "已发布";
		} else if (state.equals("3")) {
			result = "已发布";
		} else if (state.equals("4")) {
			result = "待评价";
		} else if (state.equals("5")) {
			result = "待评价";
		} else if (state.equals("6")) {
			result = "已成交";
		} else if (state.equals("7")) {
			result = "已成交";
		} else if (state.equals("-1")) {
			result = "已关闭";
		} else if (state.equals("-2")) {
			result = "已关闭";
		} else if (state.equals("-3")) {
			result = "已关闭";
		}

		return result;
	}

	public static String odStateToActBuyer(String state, String orderRefund) {
		String result = "";
		// orderRefund is not read; states 0, 2 or 3, and 4 or 6 map to pay, confirm and review
		// actions, anything else to empty text.
		if (state.equals("0"))
			result = "去付款";
		else if (state.equals("2") || state.equals("3"))
			result = "去确认";
		else if (state.equals("4") || state.equals("6"))
			result = "去评价";

		return result;
	}

	public static String odRefundToActBuyer(String state, String orderRefund) {
		String result = "";
		// Offered only for states 1 to 3 with refund 0; state 2 with refund 1 gives empty text.
		if ((state.equals("1") || state.equals("2") || state.equals("3"))
				&& orderRefund.equals("0"))
			result = "申请退款";

		return result;
	}

	public static String odStateToBuyerStr(String state) {
		String result = "";
		// Matches the seller mapping except that states 5 and 6 swap: here 5 reads as completed
		// and 6 as awaiting review.
		if (state.equals("0"))
			result = "待付款";
		else if (state.equals("1"))
			result = "待发布";
		else if (state.equals("2"))
			result = "已发布";
		else if (state.equals("3"))
			result = "已发布";
		else if (state.equals("4"))
			result = "待评价";
		else if (state.equals("5"))
			result = "已成交";
		else if (state.equals("6"))
			result = "待评价";
		else if (state.equals("7"))
			result = "已成交";
		else if (state.equals("-1"))
			result = "已关闭";
		else if (state.equals("-2"))
			result = "已关闭";
		else if (state.equals("-3"))
			result = "已关闭";

		return result;
	}

	public static String odStateToBuyerStr(String state, String orderRefund) {
		String result = "";
		// Same refund-first order as the seller variant, with the buyer labels for states 5 and 6.
		if (orderRefund.equals("1")) {
			result = "退款中";
		} else if (orderRefund.equals("2")) {
			result = "退款成功";
		} else if (orderRefund.equals("-1")
				&& (state.equals("0") || state.equals("1") || state.equals("2") || state
						.equals("3"))) {
			result = "卖家拒绝退款";
		} else if (state.equals("0")) {
			result = "待付款";
		} else if (state.equals("1")) {
			result = "待发布";
		} else if (state.equals("2")) {
			result = "已发布";
		} else if (state.equals("3")) {
			result = "已发布";
		} else if (state.equals("4")) {
			result = "待评价";
		} else if (state.equals("5")) {
			result = "已成交";
		} else if (state.equals("6")) {
			result = "待评价";
		} else if (state.equals("7")) {
			result = "已成交";
		} else if (state.equals("-1")) {
			result = "已关闭";
		} else if (state.equals("-2")) {
			result = "已关闭";
		} else if (state.equals("-3")) {
			result = "已关闭";
		}

		return result;
	}

	public static String nullToZero(String str) {
		// Only null and the text "null" become "0"; an empty string is returned unchanged.
		if (str == null || str.equals("null"))
			return "0";
		return str;
	}

	/**
	 * md5加密实现
	 * 
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		MessageDigest md = null;
		try {
			// Without an MD5 provider the method returns empty text instead of throwing.
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		StringBuffer hexString = new StringBuffer();
		// each char is truncated to its low byte before hashing
		char[] chars = str.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		byte[] md5 = md.digest(bytes);
		for (int i = 0; i < md5.length; i++) {
			int val = (md5[i]) & 0xff;
			// Pads bytes below 16 so each byte takes two hex digits, e.g. 0x0a gives "0a"; the
			// 16-byte digest becomes 32 characters.
			if (val < 16) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(val));
		}
		return hexString.toString();
	}

	/**
	 * 获取手机ip地址
	 * 
	 * @return
	 */
	public static String GetHostIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address in interface enumeration order, which
					// can be IPv6; null if none is found or any exception occurs.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}

			}
		} catch (SocketException ex) {
		} catch (Exception e) {
		}
		return null;
	}
}
