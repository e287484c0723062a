/*
 * Thin wrappers over android.util.Log.
 */
package com.chuanglan.shance.utils;

import android.util.Log;

/**
 * 日志工具类，第二段信息（如有）接在第一段之后输出
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, String msg2) {
        // The two parts are joined with one space, and a null part prints as "null".
        Log.d(tag, msg + " " + msg2);
    }

    public static void d(String tag, Throwable tr) {
        // Logs the full stack trace of the throwable at debug level.
        Log.d(tag, Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, String msg2) {
        Log.e(tag, msg + " " + msg2);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
