/*
 * Formats epoch milliseconds using the device's default time zone and locale.
 */
package com.chuanglan.shance.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils {

    /**
     * 毫秒时间戳转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeString(long millis) {
        // A new SimpleDateFormat is created on every call because instances are not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(millis));
    }
}
