/*
 * Runs work on the main thread and shows short toasts from any thread.
 */
package com.chuanglan.shance.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示与主线程工具类
 */
public class AbScreenUtils {

    /**
     * Created once for the main looper, so posts from any thread run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 短时提示；不在主线程时转到主线程显示
     */
    public static void showToast(final Context context, final String text) {
        if (context == null) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not refer to the passed
                // activity.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 在主线程执行；已在主线程时立即执行
     */
    public static void execute(Runnable runnable) {
        // On the main thread the runnable runs before execute returns. From any other thread it
        // runs later, when the main looper gets to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
