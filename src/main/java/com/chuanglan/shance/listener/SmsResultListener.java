package com.chuanglan.shance.listener;

public interface SmsResultListener {
    void resultListener(int returnCode, String returnData);
}
