/*
 * Builds the form-field maps that RequestExample sends, one builder per endpoint. Each method
 * copies its arguments into a fresh HashMap under the server's field names and returns it. Nothing
 * is signed, encoded or checked here, so time, sign and token arrive already computed. Two
 * builders add a field only for one type value, and two log the key set. The class keeps no state
 * apart from its single eager instance.
 */
package com.chuanglan.shance.http;

import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NetParams {

    /**
     * Created when the class loads; the builders share no mutable state, and each call returns its
     * own new map.
     */
    private static NetParams params = new NetParams();

    private NetParams() {
    }

    public static NetParams getInstance() {
        return params;
    }

    /**
     * Carries only appId, token and sign, with no time or accountNo; RequestExample sends it to
     * the base-URL service rather than the SMS one.
     */
    public Map<String, String> oneKeyLoginMobile(String appId, String token, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("token", token);
        map.put("sign", sign);
        return map;
    }

    public Map<String, String> getLoginShanCeData(String phone, String time, String type, String sms, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("time", time);
        map.put("type", type);
        // The sms code is sent only when type is "1". Type "1" gives five keys; any other type, or
        // null, gives four, so a null sms is harmless there. Retrofit rejects a null value in a
        // field map, so for type "1" the sms value must not be null.
        if ("1".equals(type)) {
            map.put("sms", sms);
        }
        map.put("sign", sign);
        return map;
    }

    /**
     * The only builder with no time, sign or token field; the phone number is the whole request.
     */
    public Map<String, String> getSmsVerify(String phone) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        return map;
    }

    /**
     * Keys match the parameter names one to one; the order of fields in the sent form follows
     * HashMap iteration, not insertion.
     */
    public Map<String, String> sendSms(String accountNo, String title, String msg, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("title", title);
        map.put("msg", msg);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    /**
     * With nine fields this is the largest map: the device fields manufacturer, model, osVersions
     * and romVersions go with the SMS text and accountNo.
     */
    public Map<String, String> reportSmsContents(String accountNo, String manufacturer, String model, String osVersions, String romVersions, String smsContents, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("manufacturer", manufacturer);
        map.put("model", model);
        map.put("osVersions", osVersions);
        map.put("romVersions", romVersions);
        map.put("smsContents", smsContents);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    /**
     * Unlike reportSmsContents, this one names the user by phone rather than accountNo and carries
     * no time or sign field.
     */
    public Map<String, String> emptyReportSmsContents(String manufacturer, String model, String osVersions, String romVersions, String smsContents, String phone, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("manufacturer", manufacturer);
        map.put("model", model);
        map.put("osVersions", osVersions);
        map.put("romVersions", romVersions);
        map.put("smsContents", smsContents);
        map.put("phone", phone);
        map.put("token", token);
        // 只记录参数名，不记录 token 等敏感值
        LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "emptyReportSmsContents() params=" + map.keySet().toString());
        return map;
    }

    public Map<String, String> getSuccessRate(String accountNo, String msgId, String type, String manufacturer, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("msgId", msgId);
        map.put("type", type);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        // manufacturer is added only for type "2", giving seven keys; any other type gives six and
        // drops manufacturer even when it is not null.
        if ("2".equals(type)) {
            map.put("manufacturer", manufacturer);
        }
        return map;
    }

    /**
     * The paging keys here are page and pageSize, while getRechargeDetailsList sends pageNum; each
     * endpoint has its own names.
     */
    public Map<String, String> getHistoryList(String accountNo, String page, String pageSize, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    public Map<String, String> getUserInfoData(String accountNo, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    /**
     * Changes one attribute per call: key names the field and value holds its new content, and
     * both are sent as given.
     */
    public Map<String, String> updateUserInfoData(String accountNo, String key, String value, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("key", key);
        map.put("value", value);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    public Map<String, String> suggestSubmit(String accountNo, String suggest, String contact, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("suggest", suggest);
        map.put("contact", contact);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    /**
     * data is sent as given; no encoding or masking happens in this builder.
     */
    public Map<String, String> authentication(String accountNo, String data, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("data", data);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        // 只记录参数名，不记录 token 等敏感值
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "authentication===params=" + map.keySet().toString());
        return map;
    }

    public Map<String, String> getAuthenticationInfo(String accountNo, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    public Map<String, String> getSendProgress(String accountNo, String msgId, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("msgId", msgId);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    public Map<String, String> getPayPackage(String accountNo, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    public Map<String, String> getRechargeDetailsList(String accountNo, String pageNum, String pageSize, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    /**
     * number and money arrive as strings and are sent as they are, so their format, such as
     * decimal places, is set by the caller.
     */
    public Map<String, String> aliPayRecharge(String accountNo, String productsId, String number, String money, String payType, String type, String time, String sign, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("productsId", productsId);
        map.put("number", number);
        map.put("money", money);
        map.put("payType", payType);
        map.put("type", type);
        map.put("time", time);
        map.put("sign", sign);
        map.put("token", token);
        return map;
    }

    /**
     * From here to the end, arguments come in the order accountNo, token, time, sign, not time,
     * sign, token as in the builders above; all are strings, so mixing the orders swaps values
     * without any error.
     */
    public Map<String, String> loginOut(String accountNo, String token, String time, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("token", token);
        map.put("time", time);
        map.put("sign", sign);
        return map;
    }

    public Map<String, String> setInviteCode(String accountNo, String token, String inviteCode, String phone, String time, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("token", token);
        map.put("inviteCode", inviteCode);
        map.put("phone", phone);
        map.put("time", time);
        map.put("sign", sign);
        return map;
    }

    public Map<String, String> createPingTask(String accountNo, String token, String domain, String time, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("token", token);
        map.put("domain", domain);
        map.put("time", time);
        map.put("sign", sign);
        return map;
    }

    /**
     * Sends taskId together with the same domain and account fields used by createPingTask.
     */
    public Map<String, String> runPingTask(String accountNo, String token, String domain, String time, String taskId, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("token", token);
        map.put("domain", domain);
        map.put("time", time);
        map.put("sign", sign);
        map.put("taskId", taskId);
        return map;
    }

    public Map<String, String> getUpdateInfo(String accountNo, String token, String time, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("token", token);
        map.put("time", time);
        map.put("sign", sign);
        return map;
    }

    /**
     * Has the same four fields as getUpdateInfo; only the endpoint it goes to differs.
     */
    public Map<String, String> getDestroyAccountInfo(String accountNo, String token, String time, String sign) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accountNo", accountNo);
        map.put("token", token);
        map.put("time", time);
        map.put("sign", sign);
        return map;
    }
}
