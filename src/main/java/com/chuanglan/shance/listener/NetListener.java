package com.chuanglan.shance.listener;

/*
 *网络请求回调接口
 */
public interface NetListener {

    /**
     * 请求成功回调
     * @param result 返回结果
     */
    void onSuccess(String result);

    /**
     * 请求失败回调
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onFailure(int errorCode, String errorMsg);
}
