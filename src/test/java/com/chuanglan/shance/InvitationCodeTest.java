/*
 * Covers the invitation code screens. After the first login the code is either submitted, which is
 * refused when blank and otherwise saved locally and sent once, or skipped to the main screen.
 * From user info, a second screen submits the code, and the info row then shows it, is disabled,
 * and lays the code out at its right edge.
 */
package com.chuanglan.shance;

import android.view.View;
import android.view.ViewGroup;

import com.chuanglan.shance.activity.InvitationCodeActivity;
import com.chuanglan.shance.activity.InvitationCodeSecondActivity;
import com.chuanglan.shance.activity.UserInfoActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invitation code after the first login (submit or skip) and from user info. */
public class InvitationCodeTest extends AppTest {

    @Test
    public void firstLoginSubmitRefusesAnEmptyCodeThenSavesIt() throws Exception {
        String accountNo = signIn("13800001401").getAccountNo();
        InvitationCodeActivity invitation = start(InvitationCodeActivity.class, null);
        // Spaces alone count as an empty code and are refused before any request.
        type(invitation, R.id.cl_invitation_code, "  ");
        click(invitation, R.id.cl_code_commit);
        waitForToast("邀请码为空");
        type(invitation, R.id.cl_invitation_code, "INV1401");
        nextClickLater();
        click(invitation, R.id.cl_code_commit);
        waitForToast("提交成功");
        assertTrue(invitation.isFinishing());
        // The accepted code is kept under inviteCode as well as sent, and only one setInviteCode
        // request is recorded.
        assertEquals("INV1401", SPTool.getString(app(), "inviteCode", ""));
        assertEquals(1, requestsOf("/flash/app/setInviteCode", accountNo).size());
    }

    @Test
    public void skipOpensTheMainScreen() throws Exception {
        signIn("13800001402");
        InvitationCodeActivity invitation = start(InvitationCodeActivity.class, null);
        click(invitation, R.id.cl_code_skip);
        assertTrue(invitation.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(invitation).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userInfoOpensTheCodeScreenAndShowsTheSubmittedCode() throws Exception {
        signIn("13800001403");
        // Built through an ActivityController so that the info screen can later be paused and
        // resumed.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = controller.get();
        click(info, R.id.cl_rl_invite_code);
        InvitationCodeSecondActivity second = (InvitationCodeSecondActivity) next(info);
        type(second, R.id.cl_invitation_code, "INV1403");
        click(second, R.id.cl_code_commit);
        waitForToast("提交成功");
        assertTrue(second.isFinishing());
        // Pausing and resuming makes the info screen show the code saved while the second screen
        // was open.
        controller.pause().resume();
        assertEquals("INV1403", text(info, R.id.cl_tv_invite_code_status));
        ViewGroup row = info.findViewById(R.id.cl_rl_invite_code);
        assertFalse(row.isEnabled());
        advance(100);
        View code = info.findViewById(R.id.cl_tv_invite_code_status);
        // The code text starts right of the row's first child and ends at the row's inner right
        // edge, so a long code can't overlap the label.
        assertTrue(code.getLeft() > row.getChildAt(0).getRight());
        assertEquals(row.getWidth() - row.getPaddingRight(), code.getRight());
    }
}
