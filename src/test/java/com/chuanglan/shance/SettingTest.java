/*
 * Tests the settings screen. Logout is cancelled by the negative button and done by the positive
 * one. It clears the stored account, closes the main screen and opens phone login. The cache size
 * is shown, cleared and shown again. Destroying the account sends one signed cancel request with
 * the user's token and then returns to login.
 */
package com.chuanglan.shance;

import android.app.Dialog;

import com.chuanglan.shance.activity.DestroyAccountActivity;
import com.chuanglan.shance.activity.OtherLoginActivity;
import com.chuanglan.shance.activity.SettingActivity;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, cache, logout and account destruction. */
public class SettingTest extends AppTest {

    @Test
    public void logoutClearsTheAccountAndGoesBackToLogin() throws Exception {
        UserInfoBean user = signIn("13800004031");
        SettingActivity setting = (SettingActivity) openFromMine(R.id.cl_rl_setting);
        // Taken before logout, so the test can check that logout finishes the main screen too.
        MainActivity main = MainActivity.weakReference.get();
        click(setting, R.id.cl_rl_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_neg_btn).performClick();
        // Cancelling keeps the account stored.
        assertEquals(user.getAccountNo(), SPTool.getString(app(), "accountNo", ""));

        click(setting, R.id.cl_rl_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.view_dialog_pos_btn).performClick();
        waitFor("the login screen", () -> setting.isFinishing());
        // With "x" as the default, this reads as empty only if an empty value was stored.
        assertEquals("", SPTool.getString(app(), "accountNo", "x"));
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        assertEquals(OtherLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        File cached = new File(app().getCacheDir(), "t4.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes give "2.0KB" (2048 / 1024); note the different format of the empty
            // "0.00KB" below.
            out.write(new byte[2048]);
        }
        SettingActivity setting = start(SettingActivity.class, null);
        assertEquals("2.0KB", text(setting, R.id.cl_tv_cache_size));
        click(setting, R.id.cl_rl_cache);
        waitForToast("数据清理完成");
        assertFalse(cached.exists());
        assertEquals("0.00KB", text(setting, R.id.cl_tv_cache_size));
        click(setting, R.id.cl_rl_cache);
        // Clearing again with nothing left gives a different toast.
        waitForToast("暂无数据清理");

        // A new screen computes the size again and still finds nothing.
        SettingActivity again = start(SettingActivity.class, null);
        assertEquals("0.00KB", text(again, R.id.cl_tv_cache_size));
    }

    @Test
    public void destroyingTheAccountCancelsItAtTheServer() throws Exception {
        UserInfoBean user = signIn("13800004032");
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.cl_rl_clear_account);
        DestroyAccountActivity destroy = (DestroyAccountActivity) next(setting);
        click(destroy, R.id.btnDestroy);
        waitFor("the login screen", () -> destroy.isFinishing());
        List<Map<String, String>> got = requestsOf("/flash/app/cancelUser", user.getAccountNo());
        assertEquals(1, got.size());
        // The cancel request carries the user's token and a valid signature.
        assertEquals(user.getToken(), got.get(0).get("token"));
        SignTest.assertSigned(got.get(0));
        assertEquals("", SPTool.getString(app(), "accountNo", "x"));
        assertEquals(OtherLoginActivity.class.getName(), shadowOf(destroy).getNextStartedActivity().getComponent().getClassName());
    }
}
