package com.chuanglan.shance.http;

/**
 * HTTP_BASE_URL is not final and getService reads it per call, so reassignment affects later
 * requests.
 */
public class MyConstant {
    /**
     * 源地址
     */
    public static String HTTP_BASE_URL = "https://api.flashtest.example/";
    /**
     * 闪测地址
     */
    public final static String HTTP_SMS_BASE_URL = "https://sms.flashtest.example/";

}
