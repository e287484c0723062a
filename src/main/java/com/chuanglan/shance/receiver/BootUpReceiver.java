package com.chuanglan.shance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.chuanglan.shance.doubleprocess.LocalService;

/*
 *监听开机广播
 */
public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("vvv", "BootUpReceiver:onReceive");

        //开启服务
        Intent localIntent=new Intent(context, LocalService.class);
        context.startService(localIntent);
    }
}
