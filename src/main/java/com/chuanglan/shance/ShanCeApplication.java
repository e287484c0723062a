package com.chuanglan.shance;

import android.app.Application;

import com.chuanglan.shance.tools.GetSmsResultTool;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * 应用入口：把应用的 Context 交给结果查询工具和一键登录 SDK
 */
public class ShanCeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 结果查询要从缓存读取账号和 token，需要 Context
        GetSmsResultTool.getInstance().init(this);
        OneKeyLoginManager.getInstance().init(this);
    }
}
