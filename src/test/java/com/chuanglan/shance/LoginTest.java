package com.chuanglan.shance;

import android.content.Intent;

import com.chuanglan.shance.activity.LoginVerificationActivity;
import com.chuanglan.shance.activity.OtherLoginActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: login by phone number and SMS code. */
public class LoginTest extends AppTest {

    @Test
    public void smsCodeLoginSavesTheAccountAndItsToken() {
        OtherLoginActivity entry = start(OtherLoginActivity.class, null);
        type(entry, R.id.cl_other_login_phone, "13800000001");
        click(entry, R.id.cl_other_login_next);
        LoginVerificationActivity login = (LoginVerificationActivity) next(entry);
        click(login, R.id.cl_get_verification_code);
        waitFor("the code", () -> SERVER.lastSmsCode("13800000001") != null);
        login.findViewById(R.id.cl_shance_privacy_checkbox).performClick();
        type(login, R.id.cl_verification_code, SERVER.lastSmsCode("13800000001"));
        nextClickLater();
        click(login, R.id.cl_btn_login);
        waitFor("the main screen", () -> login.isFinishing());
        assertNotEquals("", SPTool.getString(app(), "token", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
