/*
 * Stores and reads the signed-in user's profile through SPTool string entries, one key per field.
 * saveUserInfo and getUserInfo must use the same key names, or a saved field will read back as "".
 * The remaining methods are display helpers: phone masking, two-decimal formatting, mapping brand
 * and pay-type codes to names, and an email format check.
 */
package com.chuanglan.shance.utils;

import android.content.Context;

import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.tools.SPTool;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoUtils {
    /**
     * 正则：手机号脱敏匹配，保留前3位和后4位，中间4位待替换
     */
    public static final String PHONE_BLUR_REGEX = "(\\d{3})\\d{4}(\\d{4})";

    /**
     * 替换、手机号脱敏
     */
    public static final String PHONE_BLUR_REPLACE_REGEX = "$1****$2";
    /**
     * userInfoBean must not be null. Fields that StringUtils.isNotEmpty rejects are skipped, so
     * earlier stored values for those keys stay in place.
     */
    public static void saveUserInfo(Context context, UserInfoBean userInfoBean, boolean isSaveToken){

        if (StringUtils.isNotEmpty(userInfoBean.getAccountNo())){
            SPTool.putString(context,"accountNo",userInfoBean.getAccountNo());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getNickName())) {
            SPTool.putString(context, "nickName", userInfoBean.getNickName());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getPortraitUrl())) {
            SPTool.putString(context, "portraitUrl", userInfoBean.getPortraitUrl());
        }

        if (StringUtils.isNotEmpty(userInfoBean.getCompany())){
            SPTool.putString(context,"company",userInfoBean.getCompany());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getIndustry())){
            SPTool.putString(context,"industry",userInfoBean.getIndustry());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getPosition())){
            SPTool.putString(context,"position",userInfoBean.getPosition());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getEmail())){
            SPTool.putString(context,"email",userInfoBean.getEmail());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getBalance())){
            SPTool.putString(context,"balance",userInfoBean.getBalance());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getNumberBranches())){
            SPTool.putString(context,"numberBranches",userInfoBean.getNumberBranches());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getIsTestPhone())){
            SPTool.putString(context,"isTestPhone",userInfoBean.getIsTestPhone());
        }
        if (StringUtils.isNotEmpty(userInfoBean.getIdentityAuthenticationStatus())){
            SPTool.putString(context,"identityAuthenticationStatus",userInfoBean.getIdentityAuthenticationStatus());
        }
        // The token is replaced only when the caller asks for it and the new token is non-empty;
        // otherwise any stored token remains.
        if (isSaveToken){
            if (StringUtils.isNotEmpty(userInfoBean.getToken())){
                SPTool.putString(context,"token",userInfoBean.getToken());
            }
        }
        // The invite code is always written, and cleared to "" when absent, so an earlier code
        // never carries over.
        if (StringUtils.isNotEmpty(userInfoBean.getInviteCode())){
            SPTool.putString(context,"inviteCode",userInfoBean.getInviteCode());
        }else {
            SPTool.putString(context,"inviteCode","");
        }
    }



    /**
     * Every key is read with a default of "", so a field that was never saved comes back as ""
     * rather than null.
     */
    public static UserInfoBean getUserInfo(Context context){
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setAccountNo(SPTool.getString(context,"accountNo",""));
        userInfoBean.setNickName(SPTool.getString(context,"nickName",""));
        userInfoBean.setPortraitUrl(SPTool.getString(context, "portraitUrl",""));
        userInfoBean.setCompany(SPTool.getString(context,"company",""));
        userInfoBean.setIndustry(SPTool.getString(context,"industry",""));
        userInfoBean.setPosition(SPTool.getString(context,"position",""));
        userInfoBean.setEmail(SPTool.getString(context,"email",""));
        userInfoBean.setBalance(SPTool.getString(context,"balance",""));
        userInfoBean.setNumberBranches(SPTool.getString(context,"numberBranches",""));
        userInfoBean.setIsTestPhone(SPTool.getString(context,"isTestPhone",""));
        userInfoBean.setIdentityAuthenticationStatus(SPTool.getString(context,"identityAuthenticationStatus",""));
        userInfoBean.setToken(SPTool.getString(context,"token",""));
        userInfoBean.setInviteCode(SPTool.getString(context,"inviteCode",""));
        return userInfoBean;
    }


    /**
     * 手机号脱敏
     *
     * @param phone 手机号码
     */
    public static String blurPhone(String phone) {
        // phone must not be null. Every run of 11 digits is masked, and text without one is
        // returned unchanged; for example, "123456789012" becomes "123****89012".
        return phone.replaceAll(PHONE_BLUR_REGEX, PHONE_BLUR_REPLACE_REGEX);
    }
    public static String keepDecimals(float value){
        String info;
        try {
            // The "0.00" pattern always prints two decimals and no grouping; for example, 3f gives
            // "3.00". The decimal separator follows the default locale's symbols.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            info = decimalFormat.format(value);
        } catch (Exception e) {
            // 格式化失败时直接使用原始值
            e.printStackTrace();
            info =  String.valueOf(value);
        }
        return info;

    }
    //通过接口获取到的手机品牌-转换为应用显示的品牌名称
    public static String getBrandName(String brand){
        // Matching is exact and case-sensitive. Codes not listed are returned unchanged, and a
        // null brand throws NullPointerException at the switch.
        switch (brand){
            case "honor":
                brand = "荣耀";
                break;
            case "huawei":
                brand = "华为";
                break;
            case "oppo":
                brand = "OPPO";
                break;
            case "vivo":
                brand = "VIVO";
                break;
            case "meizu":
                brand = "魅族";
                break;
            case "smartisan":
                brand = "锤子";
                break;
            case "sony":
                brand = "索尼";
                break;
            case "apple":
                brand = "Apple";
                break;
            case "xiaomi":
                brand = "小米";
                break;
            case "samsung":
                brand = "三星";
                break;

        }
        return brand;
    }
    /**
     * 支付类型
     * @param type 支付类型编号
     * @return 支付类型名称，未列出的编号均为支付宝
     */
    public static String getPayType(String type) {
        // Any code not listed, such as "1", "5" or "12", keeps this default name. A null type
        // throws NullPointerException at the switch.
        String payType = "支付宝";
        switch (type) {
            case "2":
                payType = "银联";
                break;
            case "3":
                payType = "创蓝充值";
                break;
            case "4":
                payType = "管理员充值";
                break;
            case "6":
                payType = "对公转账";
                break;
            case "7":
                payType = "赠送";
                break;
            case "8":
                payType = "退款";
                break;
            case "9":
                payType = "活动赠送";
                break;
            case "10":
                payType = "注册赠送";
                break;
            case "11":
                payType = "邀请码赠送";
                break;
            case "13":
                payType = "苹果支付";
                break;

        }
        return payType;
    }
    public static boolean isEmail(final String email) {
        try {
            String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(email);
            // matches() requires the whole string to fit the pattern. A null email makes matcher
            // throw, which the catch turns into false.
            return m.matches();
        } catch (Exception e) {
            LogUtils.d("ExceptionFlashTestTask", "isEmail()=" + e);
            return false;
        }
    }

}
