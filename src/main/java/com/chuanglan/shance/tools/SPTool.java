/*
 * Provides static typed get and put helpers over one shared preferences store, plus the key names
 * the app stores values under. Every write goes through the single Editor held by
 * SharedPreferencesHelper and is flushed by SharedPreferencesCompat, which calls apply() when
 * reflection finds it and commit() otherwise. Every read goes to the shared SharedPreferences and
 * returns the caller's default when the context is null or the read throws, for example with a
 * ClassCastException when the key holds another type. A write with a null context is dropped
 * without any log entry.
 */
package com.chuanglan.shance.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 缓存工具类
 */

public class SPTool {

    public static final String TOKEN = "token";
    public static final String FIRST_START = "first_start";
    public static final String MSG_CONTENT = "msgContent";
    public static final String MSG_ID = "msgId";
    /**
     * SmsContentObserver only checks for new SMS when this key holds the string "1"; it reads the
     * key with "0" as its default.
     */
    public static final String IS_TEST_PHONE = "isTestPhone";
    //头像地址 昵称 公司 industry(String)  position(String)
    public static final String PORTRAIT_URL = "portraitUrl";
    public static final String NICK_NAME = "nickName";
    public static final String ACCOUNT_PHONE_NUMBER = "account_phone_number";
    public static final String INVITE_CODE = "inviteCode";
    public static final String COMPANY = "company";
    public static final String INDUSTRY = "industry";
    public static final String POSITION = "position";
    public static final String EMAIL = "email";
    public static final String BANLANCE = "balance";
    public static final String NAMBER_BRANCHES = "numberBranches";
    public static final String ACCOUNT_NO = "accountNo";
    public static final String ID_AUTHENT_STATUS = "identityAuthenticationStatus";
    /**
     * SmsContentObserver compares the id stored under this key with the newest SMS _id to decide
     * whether a change happened.
     */
    public static final String SMS_NEW_ID = "sms_id";
    public static final String SMS_LAST_ID = "sms_last_id";
    public static final String START_SEND_SMS_TIME = "start_send_sms_time";
    public static final String EMPTY_SMS_NEW_ID = "empty_sms_id";
    public static final String EMPTY_SMS_LAST_ID = "empty_sms_last_id";
    public static final String FIRST_PRIVACY_DIALOG = "first_privacy_dialog";

    /**
     * Failures are logged and swallowed, so callers cannot tell whether the value was stored.
     */
    public static void putString(Context mContext, String key, String value) {

        if(mContext!=null) {
            try {
                // The put and the flush happen in one expression. The Editor is the one shared
                // instance, so this flush also persists any other puts still pending on it.
                SharedPreferencesCompat.apply(SharedPreferencesHelper.getInstance(mContext).getEditor().putString(key, value));
            }catch (Exception e){
                e.printStackTrace();
                Log.w("sptool", "putString--Exception__key="+ key + "__e=="+ e.toString());
            }
        }
    }

    /**
     * Follows the same flow as putString, but the context check is inside the try and the failure
     * log includes the value.
     */
    public static void putInt(Context mContext, String key, int value){
        try{
            if(mContext!=null) {
                SharedPreferencesCompat.apply(SharedPreferencesHelper.getInstance(mContext).getEditor().putInt(key, value));
            }
        }catch (Exception e){

            Log.w("sptool", "putInt--Exception__key="+ key + "__value="+value+ "__e=="+ e.toString());
        }

    }

    public static void putBoolean(Context mContext, String key, boolean value){
        try{
            if(mContext!=null) {
                SharedPreferencesCompat.apply(SharedPreferencesHelper.getInstance(mContext).getEditor().putBoolean(key, value));
            }
        }catch (Exception e){

            Log.w("sptool","putBoolean--Exception__key="+ key + "__value="+value+ "__e=="+ e.toString());
        }

    }
    public static void putLong(Context mContext, String key, long value){
        try{
            if(mContext!=null) {
                SharedPreferencesCompat.apply(SharedPreferencesHelper.getInstance(mContext).getEditor().putLong(key, value));
            }
        }catch (Exception e){
            Log.w("sptool", "putLong--Exception__key="+ key + "__value="+value+ "__e=="+ e.toString());
        }

    }

    /**
     * Example: getString(ctx, IS_TEST_PHONE, "0") returns "0" until something is stored under that
     * key.
     */
    public static String getString(Context mContext, String key, String defaultValue) {
        if(mContext!=null){
            try{
                return SharedPreferencesHelper.getInstance(mContext).getSp().getString(key, defaultValue);

            }catch (Exception e){
                e.printStackTrace();
                Log.w("sptool", "getString--Exception__key="+ key + "__defaultValue="+defaultValue+ "__e=="+ e.toString());
            }
        }
            // Reached when the context is null or the read threw.
            return defaultValue;

    }

    public static int getInt(Context mContext, String key, int defaultValue) {
        if(mContext!=null){
            try{
                return SharedPreferencesHelper.getInstance(mContext).getSp().getInt(key, defaultValue);
            }catch (Exception e){
                e.printStackTrace();
                Log.w("sptool", "getInt--Exception__key="+ key + "__defaultValue="+defaultValue+ "__e=="+ e.toString());
            }
        }
            return defaultValue;

    }

    public static boolean getBoolean(Context mContext, String key, boolean defaultValue) {
        if(mContext!=null){
            try{
                return SharedPreferencesHelper.getInstance(mContext).getSp().getBoolean(key, defaultValue);
            }catch (Exception e){
                e.printStackTrace();
                Log.w("sptool", "getBoolean--Exception__key="+ key + "__defaultValue="+defaultValue+ "__e=="+ e.toString());
            }
        }
            return defaultValue;

    }
    public static long getLong(Context mContext, String key, long defaultValue) {
        if(mContext!=null){
            try{
                return SharedPreferencesHelper.getInstance(mContext).getSp().getLong(key, defaultValue);
            }catch (Exception e){
                e.printStackTrace();
                Log.w("sptool", "getLong--Exception__key="+ key + "__defaultValue="+defaultValue+ "__e=="+ e.toString());
            }
        }
            return defaultValue;

    }


    /**
     * Chooses between Editor.apply and Editor.commit. The Method is looked up once, when the class
     * initializes.
     */
    private static class SharedPreferencesCompat {

        /**
         * A null value here makes every apply call fall back to commit.
         */
        private static final Method APPLY_METHOD = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {

                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        static void apply(SharedPreferences.Editor editor) {
            try {
                // apply writes to disk asynchronously, while the commit below writes synchronously
                // on the calling thread. The return stops a successful apply from also being
                // committed. If invoke throws, control drops through to commit.
                if (APPLY_METHOD != null) {

                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
