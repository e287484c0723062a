/*
 * Turns each endpoint's arguments into a Retrofit Call that is ready to run. Every method asks
 * NetParams for the field map and passes it to a ShanCeService proxy built on the shared OkHttp
 * client. Only getOneKeyLoginMobile uses the proxy on HTTP_BASE_URL; every other method uses the
 * one on HTTP_SMS_BASE_URL. No Call is run here, so the caller runs it, for example with a
 * FlashTestCallBack.
 */
package com.chuanglan.shance.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestExample {

    /**
     * A single client for the whole process, so both services share its connection pool and
     * interceptor. Connect, read and write each time out after 5 seconds, and a stalled server
     * then reaches the callback's onFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // addHeader appends rather than replaces, so a request that already set
                    // version or callSource would carry both values.
                    Request.Builder requestBuilder = original.newBuilder()
                            .addHeader("version", "2.0.3")
                            .addHeader("callSource", "android");
                    Request request = requestBuilder.build();
                    // The server's response is returned unchanged; only the outgoing request is
                    // edited.
                    return chain.proceed(request);
                }

            }).build();

    /**
     * Builds a new Retrofit and service proxy on every call, reading HTTP_BASE_URL each time, so a
     * new value in that non-final field applies to later requests. Because the ShanCeService paths
     * start with a slash, they resolve from the host root and drop any path part of the base URL.
     */
    public ShanCeService getService() {
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl(MyConstant.HTTP_BASE_URL).client(CLIENT).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(ShanCeService.class);
    }

    public ShanCeService getShanCeService() {
        // Same as getService but on the SMS base URL. Retrofit's built-in converter returns
        // ResponseBody raw, so Gson is not used for these calls.
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl(MyConstant.HTTP_SMS_BASE_URL).client(CLIENT).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(ShanCeService.class);
    }

    public Call<ResponseBody> getOneKeyLoginMobile(String appId, String token, String sign) {
        // The only request sent through getService rather than getShanCeService.
        Map<String, String> map = NetParams.getInstance().oneKeyLoginMobile(appId, token, sign);
        return getService().getMobile(map);
    }

    public Call<ResponseBody> getLoginSc(String phone, String time, String type, String sms, String sign) {
        Map<String, String> map = NetParams.getInstance().getLoginShanCeData(phone, time, type, sms, sign);
        return getShanCeService().loginSc(map);
    }

    public Call<ResponseBody> getSmsVerify(String phone) {
        // Sends only the phone number, with no signature or token.
        Map<String, String> map = NetParams.getInstance().getSmsVerify(phone);
        return getShanCeService().getSmsVerify(map);
    }

    public Call<ResponseBody> sendSms(String accountNo, String title, String msg, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().sendSms(accountNo, title, msg, time, sign, token);
        return getShanCeService().sendSms(map);
    }

    public Call<ResponseBody> reportSmsConents(String accountNo, String manufacturer, String model, String osVersions, String romVersions, String smsContents, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().reportSmsContents(accountNo, manufacturer, model, osVersions, romVersions, smsContents, time, sign, token);
        return getShanCeService().reportSms(map);
    }

    public Call<ResponseBody> emptyReportSmsConents(String manufacturer, String model, String osVersions, String romVersions, String smsContents, String phone, String token) {
        Map<String, String> map = NetParams.getInstance().emptyReportSmsContents(manufacturer, model, osVersions, romVersions, smsContents, phone, token);
        return getShanCeService().emptyReportSms(map);
    }

    /**
     * manufacturer reaches the server only when type is "2"; see NetParams.getSuccessRate.
     */
    public Call<ResponseBody> getSuccessRate(String accountNo, String msgId, String type, String manufacturer, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().getSuccessRate(accountNo, msgId, type, manufacturer, time, sign, token);
        return getShanCeService().getSuccessRate(map);
    }

    public Call<ResponseBody> getHistoryList(String accountNo, String page, String pageSize, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().getHistoryList(accountNo, page, pageSize, time, sign, token);
        return getShanCeService().getHistoryData(map);
    }

    public Call<ResponseBody> getUserInfoData(String accountNo, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().getUserInfoData(accountNo, time, sign, token);
        return getShanCeService().getUserData(map);
    }

    public Call<ResponseBody> updateUserInfoData(String accountNo, String key, String value, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().updateUserInfoData(accountNo, key, value, time, sign, token);
        return getShanCeService().updateUserData(map);
    }
    /**
     * Public name feedbackSubmit, but the map comes from suggestSubmit and is posted to the
     * suggestSubmit endpoint.
     */
    public Call<ResponseBody> feedbackSubmit(String accountNo, String suggest, String contact, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().suggestSubmit(accountNo, suggest, contact, time, sign, token);
        return getShanCeService().suggestSubmit(map);
    }
    public Call<ResponseBody> authentication(String accountNo, String data, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().authentication(accountNo, data, time, sign, token);
        return getShanCeService().authentication(map);
    }
    public Call<ResponseBody> getAuthenticationInfo(String accountNo, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().getAuthenticationInfo(accountNo, time, sign, token);
        return getShanCeService().getAuthenticationInfo(map);
    }
    public Call<ResponseBody> getSendProgress(String accountNo, String msgId, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().getSendProgress(accountNo, msgId, time, sign, token);
        return getShanCeService().getSendProgress(map);
    }
    public Call<ResponseBody> getPayPackage(String accountNo, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().getPayPackage(accountNo, time, sign, token);
        return getShanCeService().getPayPackage(map);
    }
    public Call<ResponseBody> getRechargeDetailsList(String accountNo, String pageNum, String pageSize, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().getRechargeDetailsList(accountNo, pageNum, pageSize, time, sign, token);
        return getShanCeService().getRechargeDetailsList(map);
    }

    public Call<ResponseBody> aliPayRecharge(String accountNo, String productsId, String number, String money, String payType, String type, String time, String sign, String token) {
        Map<String, String> map = NetParams.getInstance().aliPayRecharge(accountNo, productsId, number, money, payType, type, time, sign, token);
        return getShanCeService().aliPayRecharge(map);
    }

    /**
     * Here and in the methods below, arguments take the order accountNo, token, time, sign,
     * matching the NetParams builders they pass them to.
     */
    public Call<ResponseBody> loginOut(String accountNo, String token, String time, String sign) {
        Map<String, String> map = NetParams.getInstance().loginOut(accountNo, token, time, sign);
        return getShanCeService().loginOut(map);
    }

    public Call<ResponseBody> setInviteCode(String accountNo, String token, String inviteCode, String phone, String time, String sign) {
        Map<String, String> map = NetParams.getInstance().setInviteCode(accountNo, token, inviteCode, phone, time, sign);
        return getShanCeService().setInviteCode(map);
    }

    public Call<ResponseBody> createPingTask(String accountNo, String token, String domain, String time, String sign) {
        Map<String, String> map = NetParams.getInstance().createPingTask(accountNo, token, domain, time, sign);
        return getShanCeService().createPingTask(map);
    }

    public Call<ResponseBody> getPingTaskResult(String accountNo, String token, String domain, String time, String taskId, String sign) {
        // The map comes from NetParams.runPingTask, which adds taskId to the domain and account
        // fields.
        Map<String, String> map = NetParams.getInstance().runPingTask(accountNo, token, domain, time, taskId, sign);
        return getShanCeService().getPingTaskResult(map);
    }

    public Call<ResponseBody> getUpgradedInfo(String accountNo, String token, String time, String sign) {
        // The builder is called getUpdateInfo and the endpoint method getUpgradedInfo; they serve
        // the same request.
        Map<String, String> map = NetParams.getInstance().getUpdateInfo(accountNo, token, time, sign);
        return getShanCeService().getUpgradedInfo(map);
    }

    public Call<ResponseBody> getDestroyAccountInfo(String accountNo, String token, String time, String sign) {
        Map<String, String> map = NetParams.getInstance().getDestroyAccountInfo(accountNo, token, time, sign);
        return getShanCeService().getDestroyAccountInfo(map);
    }



}
