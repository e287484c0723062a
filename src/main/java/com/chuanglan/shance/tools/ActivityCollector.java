/*
 * A static list of activities that callers add and remove, used to finish them all at once.
 */
package com.chuanglan.shance.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开中的 Activity：创建时加入，销毁时移除
 */
public class ActivityCollector {

    /**
     * A plain ArrayList with no synchronization, so every call must come from one thread.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束所有收集到的 Activity
     */
    public static void finishAll() {
        // Iterates over a copy, so the list can change during the loop without a
        // ConcurrentModificationException. Activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards, so a later removeActivity for any of these activities finds nothing
        // to remove.
        activities.clear();
    }
}
