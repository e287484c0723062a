package com.chuanglan.shance.utils;

public class UnicodeUtils {
    //中文gb转Unicode
    public static String gbEncoding(final String gbString) {
        char[] utfBytes = gbString.toCharArray();
        String unicodeBytes = "";
        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
            String hexB = Integer.toHexString(utfBytes[byteIndex]);
            if (hexB.length() < 4) {
                // Pads short hex forms to four digits; for example, 'A' is "41" and becomes
                // "0000".substring(2) + "41" = "0041".
                hexB = "0000".substring(hexB.length()) + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }
        return unicodeBytes;
    }
    //Unicode转回中文gb
    public static String decodeUnicode(final String dataString) {
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int end = 0;
        final int prefixLength =  2;
        while (start > -1 && start < dataString.length()) {
            end = dataString.indexOf("\\u", start+prefixLength);
            String charStr = "";
            if (end == -1) {
                charStr = dataString.substring(start+ prefixLength, dataString.length());
            } else {
                charStr = dataString.substring(start+ prefixLength, end);
            }
            char letter = (char) Integer.parseInt(charStr, 16); // 16进制parse整形字符串。
            buffer.append(new Character(letter).toString());
            start = end;
        }
        return buffer.toString();
    }


}
