/*
 * Two string checks: emptiness, and a scan of each char for emoji-like characters.
 */
package com.eldero.android.platform.util;

public class StringUtils {

    // 为null或长度为0
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    // 是否含有表情：基本多文种平面之外的字符，或杂项技术符号、杂项符号、装饰符号、杂项符号和箭头区段的字符
    public static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // A surrogate test on each UTF-16 unit catches every code point above U+FFFF, because
            // those are stored as surrogate pairs. A null source throws NullPointerException.
            if (Character.isSurrogate(c) || (c >= 0x2300 && c <= 0x23FF) || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)) {
                return true;
            }
        }
        return false;
    }
}
