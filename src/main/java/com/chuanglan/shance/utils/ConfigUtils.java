/*
 * Builds the auth page theme for one-key login. Here it is the builder's default configuration,
 * and the context is not used.
 */
package com.chuanglan.shance.utils;

import android.content.Context;

import com.chuanglan.shanyan_sdk.AuthThemeConfig;

/**
 * 一键登录授权页配置
 */
public class ConfigUtils {

    public static AuthThemeConfig getCJSConfig(Context context) {
        return new AuthThemeConfig.Builder().build();
    }
}
