/*
 * Passes a tag and message straight to android.util.Log at debug or error level.
 */
package com.symeza.lihan.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
