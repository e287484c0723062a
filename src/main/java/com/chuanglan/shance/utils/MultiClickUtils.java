/*
 * A global click throttle shared by every caller.
 */
package com.chuanglan.shance.utils;

import android.content.Context;

/**
 * 防止重复点击
 */
public class MultiClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * 距上次放行的点击已过一秒时返回 true（本次点击可以继续），否则返回 false
     */
    public static synchronized boolean isFastClick(Context context) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
