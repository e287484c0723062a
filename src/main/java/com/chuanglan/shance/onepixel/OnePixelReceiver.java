package com.chuanglan.shance.onepixel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnePixelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("vvv", "OnePixelReceiver:onReceive");

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            //打开一像素页面
            KeepManager.getInstance().startKeep(context);
            Log.e("vvv", "OnePixelReceiver:startKeep");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            //关闭一像素页面
            KeepManager.getInstance().finishKeep();
            Log.e("vvv", "OnePixelReceiver:finishKeep");
        }
    }
}
