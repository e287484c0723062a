/*
 * An activity whose window is shrunk to a single pixel in the top-left corner. It registers itself
 * with KeepManager so that finishKeep can close it.
 */
package com.chuanglan.shance.onepixel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/*
 *一像素页面：锁屏期间保持一个位于左上角的 1x1 像素窗口
 */
public class OnePixelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // START|TOP gravity with x and y at 0 pins the window to the corner. Width and height of 1
        // make it a single pixel.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Registered after the window is sized; a later instance replaces this one in KeepManager.
        KeepManager.getInstance().setKeep(this);
    }
}
