/*
 * Scans a password string for disallowed characters. isPass walks the string by code point and
 * tests each one against Han script, emoji-like and whitespace checks. checkPunctuation searches
 * the string with one precompiled pattern.
 */
package com.dalrarel.samecitycard.util;

import java.util.regex.Pattern;

/**
 * 密码格式校验。两个方法都是"不合格时返回 true"：
 * isPass 检查中文、表情、空白字符；checkPunctuation 检查标点符号。
 */
public class ConventionalUtils {

    /** ASCII 标点（POSIX Punct）以及全角 / 中文等 Unicode 标点 */
    private static final Pattern PUNCTUATION = Pattern.compile("[\\p{Punct}\\p{P}]");

    /**
     * 密码中含有中文、表情或空白字符时返回 true。
     */
    public static boolean isPass(String str) {
        if (str == null) {
            return false;
        }
        // Stepping by code point keeps a surrogate pair together, so an emoji outside the BMP is
        // tested as one character.
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            i += Character.charCount(cp);
            if (isChinese(cp) || isEmoji(cp) || Character.isWhitespace(cp) || Character.isSpaceChar(cp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 密码中含有标点符号时返回 true。
     */
    public static boolean checkPunctuation(String str) {
        // find() succeeds on the first punctuation character anywhere in the string; null returns
        // false.
        return str != null && PUNCTUATION.matcher(str).find();
    }

    private static boolean isChinese(int cp) {
        return Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN;
    }

    private static boolean isEmoji(int cp) {
        if (Character.isSupplementaryCodePoint(cp)) {
            // 表情大多在辅助平面（U+1F000 以上）
            return true;
        }
        // Only an unpaired surrogate can reach the SURROGATE check, since codePointAt joins a
        // valid pair into one supplementary code point.
        int type = Character.getType(cp);
        return type == Character.OTHER_SYMBOL                // ☀ ✈ ❤ 等
                || type == Character.SURROGATE
                || cp == 0x200D                               // 零宽连接符
                || (cp >= 0xFE00 && cp <= 0xFE0F)             // 变体选择符
                || cp == 0x20E3;                              // 组合键帽
    }
}
