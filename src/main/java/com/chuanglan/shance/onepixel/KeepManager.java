/*
 * A singleton that opens OnePixelActivity on request and later finishes it. The activity registers
 * itself through setKeep in its onCreate, and finishKeep finishes whichever instance registered
 * last. The reference is weak, so this holder does not keep a destroyed activity in memory.
 */
package com.chuanglan.shance.onepixel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/*
 *管理一像素页面：锁屏时打开，亮屏时关闭
 */
public class KeepManager {

    private static final KeepManager INSTANCE = new KeepManager();

    private WeakReference<Activity> keepActivity;

    private KeepManager() {
    }

    public static KeepManager getInstance() {
        return INSTANCE;
    }

    /**
     * 打开一像素页面
     */
    public void startKeep(Context context) {
        Intent intent = new Intent(context, OnePixelActivity.class);
        // 广播和服务的 Context 不是 Activity，需要新任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 关闭一像素页面
     */
    public void finishKeep() {
        // Does nothing when no activity has registered. The reference is cleared in both branches,
        // so calling it a second time does nothing.
        if (keepActivity != null) {
            Activity activity = keepActivity.get();
            if (activity != null) {
                activity.finish();
            }
            keepActivity = null;
        }
    }

    /**
     * 一像素页面创建时登记自己，供 finishKeep 关闭
     */
    void setKeep(Activity activity) {
        // Replaces any earlier registration, so only the latest activity can be finished through
        // finishKeep.
        keepActivity = new WeakReference<>(activity);
    }
}
