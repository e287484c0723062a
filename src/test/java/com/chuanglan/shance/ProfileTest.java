/*
 * Checks that the Mine tab replaces stored name and balance with the server's, and that the user
 * info edits work. Each edit goes through the dialog helper. Blank and malformed entries are
 * refused on the screen, and accepted ones are sent as one userInfoUpdate request each, keyed by
 * field, before the screen shows the new value.
 */
package com.chuanglan.shance;

import android.app.Dialog;
import android.widget.TextView;

import com.chuanglan.shance.activity.UserInfoActivity;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The profile tab's name and balance, and the user info edits. */
public class ProfileTest extends AppTest {

    @Test
    public void mineTabShowsTheServersNameAndBalance() throws Exception {
        signIn("13800003001");
        // Stale local values: the test passes only if the tab shows the server's name and balance
        // in their place.
        SPTool.putString(app(), "nickName", "旧昵称");
        SPTool.putString(app(), "numberBranches", "0");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.cl_main_tab_mine);
        waitFor("the refreshed profile", () -> "用户3001".equals(text(main, R.id.cl_phone_number)));
        assertEquals("20", text(main, R.id.cl_balance));
    }

    @Test
    public void nicknameEditReachesTheServerAndTheScreen() throws Exception {
        String accountNo = signIn("13800003002").getAccountNo();
        UserInfoActivity info = start(UserInfoActivity.class, null);
        assertEquals("用户3002", text(info, R.id.cl_tv_nickname_number));
        // Entered with spaces around it; the screen shows and sends it trimmed.
        edit(info, R.id.cl_rl_nickname, "设置昵称", "  小王 ");
        waitFor("the new nickname", () -> "小王".equals(text(info, R.id.cl_tv_nickname_number)));
        List<Map<String, String>> sent = requestsOf("/flash/app/userInfoUpdate", accountNo);
        assertEquals(1, sent.size());
        // The nickname field is sent with key "1".
        assertEquals("1", sent.get(0).get("key"));
        assertEquals("小王", sent.get(0).get("value"));
    }

    @Test
    public void emptyOrMalformedEntriesAreRefusedOthersSaved() throws Exception {
        String accountNo = signIn("13800003003").getAccountNo();
        UserInfoActivity info = start(UserInfoActivity.class, null);
        edit(info, R.id.cl_rl_company, "设置公司", " ");
        waitForToast("修改内容不能为空");
        edit(info, R.id.cl_rl_mailbox, "设置邮箱", "wang@mail");
        waitForToast("邮箱格式不正确");
        // Neither refused entry reached the server.
        assertEquals(0, requestsOf("/flash/app/userInfoUpdate", accountNo).size());
        nextClickLater();
        edit(info, R.id.cl_rl_mailbox, "设置邮箱", "wang@mail.com");
        waitFor("the new email", () -> "wang@mail.com".equals(text(info, R.id.cl_tv_mailbox_path)));
        edit(info, R.id.cl_rl_company, "设置公司", "测试公司");
        waitFor("the new company", () -> "测试公司".equals(text(info, R.id.cl_tv_company_name)));
        // Email is key 2 and company is key 3, recorded in the order the edits were made.
        assertEquals("[2, 3]", requestsOf("/flash/app/userInfoUpdate", accountNo).stream().map(r -> r.get("key")).collect(Collectors.toList()).toString());
    }

    /** Opens the row's input dialog, types the text and confirms; the dialog closes either way. */
    private static void edit(UserInfoActivity info, int row, String title, String input) {
        click(info, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title checks that the dialog belongs to the clicked row.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.view_dialog_title)).getText().toString());
        ((TextView) dialog.findViewById(R.id.view_dialog_edit)).setText(input);
        dialog.findViewById(R.id.view_dialog_pos_btn).performClick();
        // The dialog closes even when the entry is refused.
        assertFalse(dialog.isShowing());
    }

}
