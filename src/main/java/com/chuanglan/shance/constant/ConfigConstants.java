/*
 * Constants shared across the app: one-key login callback codes, the success code of the number
 * query, the chart palettes and the no-discount marker.
 */
package com.chuanglan.shance.constant;

/**
 * 全局常量
 */
public class ConfigConstants {
    /**
     * 日志标签
     */
    public static final String FLASH_TEST_TAG = "FlashTestTask";
    /**
     * 一键登录 SDK 回调码：成功、失败、用户点击返回
     */
    public static final int NET_REQUEST_SUCCESS = 1;
    public static final int NET_REQUEST_FAIL = 2;
    public static final int ONE_KEY_LOGIN_BACK = 3;
    /**
     * 取号接口（mobile-query）成功时的 code
     */
    public static final int WS_REQUEST_SUCCESS = 200;
    /**
     * 品牌饼图的颜色，按品牌序号每 10 个循环一次
     */
    public static final int[] COLOR = {0xFF4378FC, 0xFF34C38B, 0xFFF95568, 0xFFFFB340, 0xFF8E6CF5,
            0xFF2EC7E6, 0xFFFF7F50, 0xFF5AD8A6, 0xFFE8684A, 0xFF9A9A9A};
    /**
     * Ping 响应时间区间的颜色与图例文字：<10、10-80、80-150、150-250、>=250 ms
     */
    public static final String[] colorStrings = {"#34C38B", "#8BD56A", "#FFC53D", "#FF8C3B", "#F95568"};
    /**
     * colorStrings and textStrings are parallel arrays, so index i of one pairs with index i of
     * the other. Both must keep five entries in the same order, from the fastest band to the
     * slowest.
     */
    public static final String[] textStrings = {"<10ms", "10-80ms", "80-150ms", "150-250ms", ">=250ms"};
    /**
     * 不打折（折扣 1.0 乘 100 取整）时的值，显示为"10"折
     */
    public static final String DISCOUNT = "100";
}
