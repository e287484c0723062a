/*
 * Drives the feedback screen opened from the Mine tab through a refused blank suggestion and then
 * an accepted one, and reads back the single request the test server recorded for the signed-in
 * account to check its trimmed text, its contact and its signature.
 */
package com.chuanglan.shance;


import com.chuanglan.shance.activity.FeedbackActivity;
import com.chuanglan.shance.bean.UserInfoBean;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from the Mine tab. */
public class FeedbackTest extends AppTest {

    @Test
    public void aSuggestionIsRequiredAndReachesTheServer() throws Exception {
        UserInfoBean user = signIn("13800004011");
        FeedbackActivity feedback = (FeedbackActivity) openFromMine(R.id.cl_rl_feedback);
        // Whitespace alone counts as empty, so this submit is refused on the screen; the later
        // size check of one shows it reached no server.
        type(feedback, R.id.cl_feedback_suggest, "   ");
        click(feedback, R.id.cl_feedback_submit);
        waitForToast("请输入您的建议");
        type(feedback, R.id.cl_feedback_suggest, " 希望增加导出报告 ");
        type(feedback, R.id.cl_feedback_contact, "t4@example.com");
        nextClickLater();
        click(feedback, R.id.cl_feedback_submit);
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        List<Map<String, String>> got = requestsOf("/flash/app/userSuggest", user.getAccountNo());
        assertEquals(1, got.size());
        // The spaces typed around the suggestion are gone, so the screen trims before sending.
        assertEquals("希望增加导出报告", got.get(0).get("suggest"));
        assertEquals("t4@example.com", got.get(0).get("contact"));
        SignTest.assertSigned(got.get(0));
    }
}
