/*
 * Drives the splash screen from start to whatever it opens next. The countdown text changes each
 * second, and the privacy dialog appears after three seconds or at once on skip. Accepting the
 * dialog stores "1" under first_privacy_dialog and leads to the phone login screen; declining
 * closes the splash and opens nothing. A stored accountNo skips both the countdown and the dialog:
 * it leads to the invitation screen the first time and to the main screen after that.
 */
package com.chuanglan.shance;

import android.app.Dialog;

import com.chuanglan.shance.activity.InvitationCodeActivity;
import com.chuanglan.shance.activity.OtherLoginActivity;
import com.chuanglan.shance.activity.SplashActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash countdown and skip, the privacy dialog on first start, then login or the saved account's screen. */
public class StartTest extends AppTest {

    @Test
    public void firstStartCountsDownAsksForPrivacyThenFallsBackToPhoneLogin() {
        SplashActivity splash = start(SplashActivity.class, null);
        String shown = text(splash, R.id.cl_start_skip_count_down);
        // After one second the countdown must have changed but no dialog may show yet; at three
        // seconds the dialog is there.
        advance(1000);
        assertNotEquals(shown, text(splash, R.id.cl_start_skip_count_down));
        assertNull(ShadowDialog.getLatestDialog());
        advance(2000);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue("privacy dialog shown", privacy.isShowing());
        // Confirming before the checkbox is ticked only shows a toast, and the dialog stays open.
        privacy.findViewById(R.id.cl_privacy_sure).performClick();
        waitForToast("请勾选协议");
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.cl_shance_privacy_checkbox).performClick();
        privacy.findViewById(R.id.cl_privacy_sure).performClick();
        // "0" is the default when nothing is stored, so "1" proves the acceptance was saved.
        assertEquals("1", SPTool.getString(app(), "first_privacy_dialog", "0"));
        // The test waits until the splash is finishing, then checks that the activity it started
        // is the phone login screen.
        waitFor("the fallback login", () -> splash.isFinishing());
        assertEquals(OtherLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipAsksForPrivacyAndDecliningClosesTheApp() {
        SplashActivity splash = start(SplashActivity.class, null);
        click(splash, R.id.cl_start_skip_count_down);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue("privacy dialog shown", privacy.isShowing());
        // Declining finishes the splash at once, keeps the flag at its default and starts no
        // activity.
        privacy.findViewById(R.id.cl_privacy_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertEquals("0", SPTool.getString(app(), "first_privacy_dialog", "0"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void skipAfterPrivacyWasAcceptedOpensLoginOnce() {
        // With privacy already accepted, skip must open the login screen at once.
        SPTool.putString(app(), "first_privacy_dialog", "1");
        SplashActivity splash = start(SplashActivity.class, null);
        click(splash, R.id.cl_start_skip_count_down);
        assertEquals(OtherLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        nextClickLater();
        // getNextStartedActivity has already taken the first start off the queue, so null here
        // means the countdown running out did not start login a second time.
        advance(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void savedAccountOpensTheInvitationScreenOnceThenTheMainScreen() {
        // A stored account number makes the splash finish as soon as it starts.
        SPTool.putString(app(), "accountNo", "SC1");
        SplashActivity splash = start(SplashActivity.class, null);
        assertTrue(splash.isFinishing());
        InvitationCodeActivity invitation = (InvitationCodeActivity) next(splash);
        invitation.finish();
        // A fresh splash must now open the main screen, so the invitation screen is shown only
        // once.
        SplashActivity again = start(SplashActivity.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
