/*
 * Tests login by phone number and SMS code. The code is fetched from the test server, then the
 * login screen refuses it locally until the agreement is ticked and the code is six digits. A
 * wrong code goes to the server and is refused there, leaving no token and no next screen. The
 * phone entry screen refuses empty and short numbers before moving on.
 */
package com.chuanglan.shance;

import android.content.Intent;

import com.chuanglan.shance.activity.LoginVerificationActivity;
import com.chuanglan.shance.activity.OtherLoginActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login by phone number and SMS code. */
public class LoginTest extends AppTest {

    @Test
    public void smsCodeLoginSavesTheAccountAndItsToken() {
        LoginVerificationActivity login = logInBySmsCode("13800000001");
        assertNotEquals("", SPTool.getString(app(), "token", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesUntickedAgreementAndEmptyMalformedOrWrongCodes() {
        Intent intent = new Intent(app(), LoginVerificationActivity.class).putExtra("phone", "13800001201");
        LoginVerificationActivity login = start(LoginVerificationActivity.class, intent);
        nextClickLater();
        click(login, R.id.cl_get_verification_code);
        // The server records the code it sent for the number; the test waits for it and types it
        // in.
        waitFor("the code", () -> SERVER.lastSmsCode("13800001201") != null);
        String code = SERVER.lastSmsCode("13800001201");
        type(login, R.id.cl_verification_code, code);
        nextClickLater();
        click(login, R.id.cl_btn_login);
        // A correct code is refused while the agreement checkbox is unticked.
        waitForToast("请勾选协议");
        login.findViewById(R.id.cl_shance_privacy_checkbox).performClick();
        type(login, R.id.cl_verification_code, "");
        nextClickLater();
        click(login, R.id.cl_btn_login);
        waitForToast("请输入验证码");
        type(login, R.id.cl_verification_code, "12345");
        nextClickLater();
        click(login, R.id.cl_btn_login);
        waitForToast("验证码格式不对");
        // Picks a six-digit code that differs from the one the server sent, so the server refuses
        // it.
        type(login, R.id.cl_verification_code, "000000".equals(code) ? "111111" : "000000");
        nextClickLater();
        click(login, R.id.cl_btn_login);
        // Matched by its ending, since the latest toast may carry more text before it.
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("验证码错误"));
        // Only the wrong-code attempt reached the login endpoint; the three earlier refusals were
        // made on the screen.
        assertEquals(1, SERVER.requests("/flash/app/login").stream().filter(r -> "13800001201".equals(r.get("phone"))).count());
        assertEquals("", SPTool.getString(app(), "token", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneEntryRefusesEmptyAndMalformedNumbers() {
        OtherLoginActivity entry = start(OtherLoginActivity.class, null);
        click(entry, R.id.cl_other_login_next);
        waitForToast("请输入手机号");
        // Ten digits, one short of the numbers used elsewhere, so the format check refuses it.
        type(entry, R.id.cl_other_login_phone, "1380000123");
        nextClickLater();
        click(entry, R.id.cl_other_login_next);
        waitForToast("手机号格式不对");
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
