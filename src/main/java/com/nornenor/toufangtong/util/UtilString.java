/*
 * Treats a null or zero-length string as missing; noneNull returns false at the first missing
 * element and true for an empty array.
 */
package com.nornenor.toufangtong.util;

public class UtilString {
    public static boolean isNull(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean noneNull(String[] strArr) {
        boolean result = true;
        for (int i = 0; i < strArr.length; i++) {
            if (UtilString.isNull(strArr[i])) {
                result = false;
                break;
            }
        }
        return result;
    }
}
