package com.chuanglan.shance.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.chuanglan.shance.R;

import java.util.Calendar;

/*
 *该Service管理保活 Notification
 */
public class KeepLiveService extends Service {

    public static final int NOTIFICATION_ID = 0x11;

    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            // 发送与KeepLiveService中ID相同的Notification，然后将其取消并取消自己
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            startForeground(NOTIFICATION_ID, builder.build());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(NOTIFICATION_ID);
                    InnerService.this.stopSelf();
                }
            }, 100);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //4.3以下版本直接使用空Notification启动前台服务
            startForeground(NOTIFICATION_ID, new Notification());
        } else {
            //4.3及以上版本：先启动前台服务，再由InnerService取消通知

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            startForeground(NOTIFICATION_ID, builder.build());

            startService(new Intent(this, InnerService.class));
        }
        initTimePrompt();//初始化每分钟报时提示器
    }

    private void initTimePrompt() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mTimeReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            System.out.println("现在是北京时间" + hour + ":" + minute);
            Toast.makeText(context, "现在是北京时间" + hour + ":" + minute, Toast.LENGTH_SHORT).show();
            if (minute == 0) {
                Toast.makeText(context, "现在是北京时间" + hour + "点整", Toast.LENGTH_SHORT).show();
            } else if (minute == 30) {
                Toast.makeText(context, "现在是北京时间" + hour + "点三十分", Toast.LENGTH_SHORT).show();
            } else if (minute == 40) {
                Toast.makeText(context, "现在是北京时间" + hour + "点四十分", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
