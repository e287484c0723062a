/*
 * Declares every HTTP endpoint the app calls as a Retrofit interface. Each method posts its map as
 * a URL-encoded form and returns the raw body without parsing it. RequestExample makes two proxies
 * of it, one per base URL, so the same declarations serve both hosts. Which host a method reaches
 * depends on the proxy the caller uses, not on this file.
 */
package com.chuanglan.shance.http;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ShanCeService {
    /**
     * 我的闪测-使用本机号测试
     */
    @FormUrlEncoded
    @POST("/open/flashsdk/mobile-query")
    Call<ResponseBody> getMobile(@FieldMap Map<String, String> map);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/flash/app/login")
    Call<ResponseBody> loginSc(@FieldMap Map<String, String> map);
    /**
     * 我的闪测-获取验证码
     */
    @FormUrlEncoded
    @POST("/flash/app/send")
    Call<ResponseBody> getSmsVerify(@FieldMap Map<String, String> map);

    /**
     * 发送短信
     */
    @FormUrlEncoded
    @POST("/flash/app/sendMessage")
    Call<ResponseBody> sendSms(@FieldMap Map<String, String> map);

    /**
     * 上报短信内容
     */
    @FormUrlEncoded
    @POST("/sc/saveSms/message")
    Call<ResponseBody> reportSms(@FieldMap Map<String, String> map);

    /**
     * 上报空短信内容
     */
    @FormUrlEncoded
    @POST("/flash/verify/sdk-callback")
    Call<ResponseBody> emptyReportSms(@FieldMap Map<String, String> map);

    /**
     * 查询发送结果
     */
    @FormUrlEncoded
    @POST("/flash/app/querySendResult")
    Call<ResponseBody> getSuccessRate(@FieldMap Map<String, String> map);

    /**
     * 历史发送列表
     */
    @FormUrlEncoded
    @POST("/flash/app/sendList")
    Call<ResponseBody> getHistoryData(@FieldMap Map<String, String> map);

    /**
     * 用户信息
     */
    @FormUrlEncoded
    @POST("/flash/app/userInfo")
    Call<ResponseBody> getUserData(@FieldMap Map<String, String> map);

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("/flash/app/userInfoUpdate")
    Call<ResponseBody> updateUserData(@FieldMap Map<String, String> map);

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("/flash/app/userSuggest")
    Call<ResponseBody> suggestSubmit(@FieldMap Map<String, String> map);

    /**
     * 实名认证
     */
    @FormUrlEncoded
    @POST("/flash/app/idnoAuth")
    Call<ResponseBody> authentication(@FieldMap Map<String, String> map);

    /**
     * 实名认证信息查询
     */
    @FormUrlEncoded
    @POST("/flash/app/authInfo")
    Call<ResponseBody> getAuthenticationInfo(@FieldMap Map<String, String> map);

    /**
     * 发送进度
     */
    @FormUrlEncoded
    @POST("/flash/app/sendProgress")
    Call<ResponseBody> getSendProgress(@FieldMap Map<String, String> map);

    /**
     * 充值套餐
     */
    @FormUrlEncoded
    @POST("/flash/app/getPayPackage")
    Call<ResponseBody> getPayPackage(@FieldMap Map<String, String> map);

    /**
     * 充值记录
     */
    @FormUrlEncoded
    @POST("/flash/app/rechargeList")
    Call<ResponseBody> getRechargeDetailsList(@FieldMap Map<String, String> map);

    /**
     * 支付宝获取预支付信息
     */
    @FormUrlEncoded
    @POST("/flash/app/alipay")
    Call<ResponseBody> aliPayRecharge(@FieldMap Map<String, String> map);

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/flash/app/loginOut")
    Call<ResponseBody> loginOut(@FieldMap Map<String, String> map);

    /**
     * 邀请码设置
     */
    @FormUrlEncoded
    @POST("/flash/app/setInviteCode")
    Call<ResponseBody> setInviteCode(@FieldMap Map<String, String> map);

    /**
     * 提交ping任务
     */
    @FormUrlEncoded
    @POST("/flash/ping/createTask")
    Call<ResponseBody> createPingTask(@FieldMap Map<String, String> map);

    /**
     * 任务id获取ping结果
     */
    @FormUrlEncoded
    @POST("/flash/ping/runTask")
    Call<ResponseBody> getPingTaskResult(@FieldMap Map<String, String> map);

    /**
     * 查询升级信息
     */
    @FormUrlEncoded
    @POST("/flash/app/queryUpgradedInfo")
    Call<ResponseBody> getUpgradedInfo(@FieldMap Map<String, String> map);

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("/flash/app/cancelUser")
    Call<ResponseBody> getDestroyAccountInfo(@FieldMap Map<String, String> map);


}
