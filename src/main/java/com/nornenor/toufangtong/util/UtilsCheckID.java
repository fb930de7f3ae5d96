/*
 * Checks an 18-character identity number against a fixed sequence of rules (length, characters,
 * birth date, region prefix, check character) and returns the message of the first rule that
 * fails, or an empty string when all pass. A null argument throws NullPointerException at the
 * length check.
 */
package com.nornenor.toufangtong.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 身份证号码校验（GB 11643-1999，18位）
 */
public class UtilsCheckID {

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** 省级行政区代码（号码前两位） */
	private static final Set<String> AREA_CODES = new HashSet<String>(Arrays.asList(
			"11", "12", "13", "14", "15",
			"21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46",
			"50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65",
			"71", "81", "82", "91"));

	/**
	 * 校验身份证号码
	 * 
	 * @param IDStr 身份证号码
	 * @return 有效时返回""，否则返回错误信息
	 * @throws ParseException 出生日期无法解析时
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		// 号码长度
		if (IDStr.length() != 18) {
			return "身份证号码长度应该为18位。";
		}
		// 前17位为数字，最后一位为数字或X
		String first17 = IDStr.substring(0, 17);
		// Upper-casing lets a lowercase x pass both the format test and the final comparison with
		// CHECK_CODES.
		char last = Character.toUpperCase(IDStr.charAt(17));
		if (!first17.matches("[0-9]{17}") || !(Character.isDigit(last) || last == 'X')) {
			return "身份证号码除最后一位外都应为数字，最后一位可以为数字或X。";
		}
		// 出生日期
		String year = IDStr.substring(6, 10);
		String month = IDStr.substring(10, 12);
		String day = IDStr.substring(12, 14);
		// Parsing runs only after the range checks below, so it always receives a real calendar
		// date.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		format.setLenient(false);
		Calendar now = Calendar.getInstance();
		int birthYear = Integer.parseInt(year);
		// Indexes 6 to 13 hold the birth date as yyyyMMdd; years before 1900 or after the current
		// year are refused.
		if (birthYear < 1900 || birthYear > now.get(Calendar.YEAR)) {
			return "身份证生日不在有效范围。";
		}
		int birthMonth = Integer.parseInt(month);
		if (birthMonth < 1 || birthMonth > 12) {
			return "身份证月份无效。";
		}
		int birthDay = Integer.parseInt(day);
		Calendar maxDay = Calendar.getInstance();
		maxDay.clear();
		maxDay.set(birthYear, birthMonth - 1, 1);
		// getActualMaximum on the first of the birth month gives that month's length, e.g. 29 for
		// February 2000 but 28 for February 1900, so 19000229 is refused.
		if (birthDay < 1 || birthDay > maxDay.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return "身份证日期无效。";
		}
		Date birthday = format.parse(year + month + day);
		// Catches a date in the current year that is later than today.
		if (birthday.after(now.getTime())) {
			return "身份证生日不在有效范围。";
		}
		// 地区码
		if (!AREA_CODES.contains(IDStr.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		// 校验码
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		// Each of the first 17 digits is multiplied by its weight and the sum's remainder modulo
		// 11 indexes CHECK_CODES; a remainder of 2, for example, requires the last character to be
		// X.
		if (CHECK_CODES[sum % 11] != last) {
			return "身份证无效，不是合法的身份证号码。";
		}
		return "";
	}
}
