/*
 * A started service that, on creation, starts KeepLiveService and registers OnePixelReceiver for
 * screen-off and screen-on broadcasts. The receiver lives exactly as long as this service and is
 * unregistered in onDestroy.
 */
package com.chuanglan.shance.doubleprocess;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.chuanglan.shance.onepixel.OnePixelReceiver;
import com.chuanglan.shance.receiver.KeepLiveService;

/*
 *开机后启动的本地服务：拉起 KeepLiveService，并动态注册锁屏/亮屏广播（这两个广播不能在清单中静态注册）
 */
public class LocalService extends Service {

    /**
     * Kept so that onDestroy unregisters the same instance onCreate registered. It is null after
     * unregistering, so a second unregister is skipped.
     */
    private OnePixelReceiver onePixelReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("vvv", "LocalService:onCreate");
        startService(new Intent(this, KeepLiveService.class));

        onePixelReceiver = new OnePixelReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(onePixelReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //被系统杀死后重新创建
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    @Override
    public void onDestroy() {
        if (onePixelReceiver != null) {
            unregisterReceiver(onePixelReceiver);
            onePixelReceiver = null;
        }
        super.onDestroy();
    }
}
