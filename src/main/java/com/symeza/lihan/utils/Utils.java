/*
 * String helpers for text previews and for pages shown in a WebView.
 */
package com.symeza.lihan.utils;

/**
 * 通用工具类
 */
public class Utils {
    /** 超过n个字符时截断并加"..." */
    public static String getMoreStr(String text, int n) {
        // Null and short text come back unchanged. For "abcdefghij" with n 4 the result is
        // "abcd...", which is 7 characters.
        if (text == null || text.length() <= n) return text;
        return text.substring(0, n) + "...";
    }

    /** 把正文包成完整的HTML页面, images kept within the width */
    public static String getHtmlData(String bodyHtml) {
        // bodyHtml is inserted unescaped. The viewport fixes the page to the device width with
        // zoom disabled.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + bodyHtml + "</body></html>";
    }
}
