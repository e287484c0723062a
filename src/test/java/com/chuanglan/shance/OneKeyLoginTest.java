/*
 * Tests one-key login, which uses the device's line number set on Robolectric's TelephonyManager
 * shadow. It runs from the splash screen, after logout and after destroying the account, and falls
 * back to phone login when the server doesn't know the number. The private helpers set the line
 * number, wait for the next started screen and take it, and confirm the latest dialog. They are
 * called in that order in each test.
 */
package com.chuanglan.shance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.telephony.TelephonyManager;

import com.chuanglan.shance.activity.DestroyAccountActivity;
import com.chuanglan.shance.activity.InvitationCodeActivity;
import com.chuanglan.shance.activity.OtherLoginActivity;
import com.chuanglan.shance.activity.SettingActivity;
import com.chuanglan.shance.activity.SplashActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** One-key login from the start, after logout and after destroying the account; its failures fall back to phone login. */
public class OneKeyLoginTest extends AppTest {

    private static void lineNumber(String number) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    /**
     * peekNextStartedActivity only looks, so the wait leaves the intent in place;
     * getNextStartedActivity then takes it, and a second call would see the following screen.
     */
    private static String opened(Activity from) {
        waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Presses the positive button of the newest dialog, such as the logout confirmation.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.view_dialog_pos_btn).performClick();
    }

    @Test
    public void oneKeyLoginFromTheStartSavesTheLineNumbersAccount() {
        lineNumber("13800001301");
        // Stored before the splash starts, as both splash tests do.
        SPTool.putString(app(), "first_privacy_dialog", "1");
        SplashActivity splash = start(SplashActivity.class, null);
        click(splash, R.id.cl_start_skip_count_down);
        assertEquals(InvitationCodeActivity.class.getName(), opened(splash));
        // Exactly one mobile query carrying this token reached the server.
        assertEquals(1, SERVER.requests("/open/flashsdk/mobile-query").stream().filter(r -> "MTM4MDAwMDEzMDE".equals(r.get("token"))).count());
        assertEquals("13800001301", SPTool.getString(app(), "account_phone_number", ""));
        assertNotEquals("", SPTool.getString(app(), "accountNo", ""));
        assertNotEquals("", SPTool.getString(app(), "token", ""));
    }

    @Test
    public void oneKeyLoginAgainAfterLogoutAndAfterDestroyingTheAccount() throws Exception {
        lineNumber("13800001302");
        String accountNo = signIn("13800001302").getAccountNo();
        SPTool.putString(app(), accountNo, "1");
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.cl_rl_exit);
        confirm();
        // After logout the app goes back to the main screen, and one-key login leaves the same
        // account number stored.
        assertEquals(MainActivity.class.getName(), opened(setting));
        assertEquals(accountNo, SPTool.getString(app(), "accountNo", ""));

        DestroyAccountActivity destroy = start(DestroyAccountActivity.class, null);
        click(destroy, R.id.btnDestroy);
        // Destroying the account logs in again by one key as a new account, so the first-login
        // invitation screen opens.
        assertEquals(InvitationCodeActivity.class.getName(), opened(destroy));
        assertEquals(1, requestsOf("/flash/app/cancelUser", accountNo).size());
        assertNotEquals(accountNo, SPTool.getString(app(), "accountNo", ""));
    }

    @Test
    public void anUnknownLineNumberFallsBackToPhoneLogin() {
        // A number the test server has no account for.
        lineNumber("10086");
        SPTool.putString(app(), "first_privacy_dialog", "1");
        SplashActivity splash = start(SplashActivity.class, null);
        // Lets time pass instead of tapping skip, so the splash moves on by itself.
        advance(3000);
        assertEquals(OtherLoginActivity.class.getName(), opened(splash));
        waitForToast("token无效");
    }
}
