package com.chuanglan.shance;

import android.app.Dialog;

import com.chuanglan.shance.activity.SplashActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An expired login (retCode 999973) shows its dialog, then the app starts again. */
public class ExpiredLoginTest extends AppTest {

    @Test
    public void staleTokenOnTheMainScreenLeadsBackToTheStart() throws Exception {
        String accountNo = signIn("13800001501").getAccountNo();
        SPTool.putString(app(), accountNo, "1");
        SPTool.putString(app(), "token", "stale");
        MainActivity main = start(MainActivity.class, null);
        waitFor("the expired-login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效", ((android.widget.TextView) dialog.findViewById(R.id.view_dialog_title)).getText().toString());
        dialog.findViewById(R.id.view_dialog_pos_btn).performClick();
        assertEquals("", SPTool.getString(app(), "accountNo", ""));
        assertTrue(main.isFinishing());
        SplashActivity splash = (SplashActivity) next(main);
        assertTrue("the countdown of a signed-out start", splash.findViewById(R.id.cl_start_skip_count_down).isShown());
    }
}
