package com.huawei.bpm.common.client.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * True for a non-empty run of decimal digits, such as a size or a count.
     */
    public static boolean isNumber(String str) {
        return isNotNullOrEmpty(str) && str.matches("[0-9]+");
    }
}
