/*
 * Lazily builds a process-wide singleton through double-checked locking on a volatile field. The
 * singleton holds the private "shance_share_data" preferences and one Editor made from them. Only
 * the context passed on the first call is used.
 */
package com.chuanglan.shance.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 单例封装
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "shance_share_data";
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    private static volatile SharedPreferencesHelper instance = null;

    public static SharedPreferencesHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if(instance == null){
                    instance = new SharedPreferencesHelper();

                    sp = context
                            .getSharedPreferences(FILE_NAME,
                                    Context.MODE_PRIVATE);
                    // This Editor is created once and then reused by every SPTool write for the
                    // life of the process.
                    editor = sp.edit();
                }
            }
        }
        return instance;
    }

    private SharedPreferencesHelper() {
    }

    SharedPreferences getSp() {
        return sp;
    }


    SharedPreferences.Editor getEditor() {
        return editor;
    }


}
