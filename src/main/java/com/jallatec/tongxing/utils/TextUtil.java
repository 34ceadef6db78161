package com.jallatec.tongxing.utils;

/**
 * 文本工具
 */
public class TextUtil {

    private TextUtil() {
    }

    /**
     * 把字符串的每个字符都转成\\uXXXX形式
     */
    public static String string2Unicode(String str) {
        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String hex = Integer.toHexString(str.charAt(i));
            unicode.append("\\u");
            for (int j = hex.length(); j < 4; j++) {
                unicode.append('0');
            }
            unicode.append(hex);
        }
        return unicode.toString();
    }
}
