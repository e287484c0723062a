/*
 * Holds the two server base URLs, each of which can be overridden by a system property read once
 * when the class loads.
 */
package com.chuanglan.shance.http;

public class MyConstant {
    /**
     * 源地址
     */
    public static String HTTP_BASE_URL = System.getProperty("shance.base.url", "https://api.flashtest.example/");
    /**
     * 闪测地址
     */
    public final static String HTTP_SMS_BASE_URL = System.getProperty("shance.sms.base.url", "https://sms.flashtest.example/");

}
