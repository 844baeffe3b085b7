/*
 * Holds one static emptiness check for strings, which tests null first so trim is never called on
 * null.
 */
package com.dalrarel.samecitycard.timeselector.Utils;

/**
 * 字符串判空
 */
public class TextUtil {

    /**
     * null、"" 或只含空白字符都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
