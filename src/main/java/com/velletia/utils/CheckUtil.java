/*
 * Static input checks for blank strings, null objects and mainland cellphone numbers, which must
 * be exactly eleven digits starting with 1.
 */
package com.velletia.utils;

import java.util.regex.Pattern;

/**
 * 常用校验
 */
public class CheckUtil {
    // 大陆手机号：1开头的11位数字
    private static final Pattern CELLPHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, since "  " trims to length 0.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Overloads are chosen by static type, so a String held in an Object variable lands here and
     * is empty only when null.
     */
    public static boolean isEmpty(Object obj) {
        return obj == null;
    }

    public static boolean isCellphone(String str) {
        // matches() needs the whole string to fit, and a null argument gives false.
        return str != null && CELLPHONE.matcher(str).matches();
    }
}
