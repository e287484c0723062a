package com.chuanglan.shance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.chuanglan.shance.bean.UserInfoBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Customer service, online chat and hotline. */
public class CustomerServiceTest extends AppTest {

    @Test
    public void chatIsAskedForTheAccountAndTheHotlineDialsOnlyOnConfirm() throws Exception {
        UserInfoBean user = signIn("13800004021");
        Activity service = openFromMine(R.id.cl_rl_customer_hot_line);
        click(service, R.id.cl_online_customer);
        assertEquals("在线客服已请求（用户 " + user.getAccountNo() + "）", ShadowToast.getTextOfLatestToast());

        click(service, R.id.cl_online_call);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.view_dialog_neg_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(service).getNextStartedActivity());

        nextClickLater();
        click(service, R.id.cl_online_call);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.view_dialog_pos_btn).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-1234-567", dial.getDataString());
        assertFalse(dialog.isShowing());
    }
}
