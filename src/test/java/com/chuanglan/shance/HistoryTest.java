/*
 * Checks the history tab of the main screen against messages sent straight through the API by the
 * SentSmsTest helpers. The tests cover row order and state, the cut long text and its whole-text
 * screen, opening a result, paging by pull gestures, and the empty and unreachable views. Holding
 * the SERVER lock while pulling lets several gestures happen before any answer. Holding it while
 * waiting lets a request run past the app's read timeout, which is how a failure is produced.
 */
package com.chuanglan.shance;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.activity.ShowAllActivity;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.view.ShowAllSpan;
import com.chuanglan.shance.view.ShowAllTextView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history tab. */
public class HistoryTest extends SentSmsTest {

    @Test
    public void listShowsTestsAndOpensTheWholeTextAndAResult() throws Exception {
        UserInfoBean user = signIn("13800002003");
        String longText = "第一行：贷款优惠\n第二行\n第三行\n第四行";
        send(user, longText);
        String doneId = send(user, "周末会员日，全场八折");
        SERVER.passTime(180_000);
        send(user, "验证码 1234");
        MainActivity main = openHistory();
        RecyclerView list = main.findViewById(R.id.cl_test_history);
        waitFor("three rows", () -> rows(list) == 3);
        advance(100);
        String screen = shown(list);
        // The newest text comes before an older one in the shown text, so the list is ordered
        // newest first.
        assertTrue(screen, screen.indexOf("验证码 1234") < screen.indexOf("周末会员日") && screen.contains("正在检测...")
                && screen.contains("触达率："));

        // With newest first, position 2 holds the oldest send, the four-line text; the row cuts it
        // and appends exactly one ShowAllSpan.
        ShowAllTextView cut = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cl_sms_content_tv);
        ShowAllSpan[] spans = ((Spanned) cut.getText()).getSpans(0, cut.length(), ShowAllSpan.class);
        assertEquals(cut.getText().toString(), 1, spans.length);
        nextClickLater();
        // The span's onClick is called directly rather than through a touch on the text.
        spans[0].onClick(cut);
        ShowAllActivity all = (ShowAllActivity) next(main);
        assertEquals(longText, text(all, R.id.cl_show_all_sms));

        nextClickLater();
        // Position 1 is the middle send, whose msgId and text the result screen must receive as
        // extras.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_history_item_root).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.chuanglan.shance.activity.DetectionResultActivity", open.getComponent().getClassName());
        assertEquals(doneId, open.getStringExtra("msgId"));
        assertEquals("周末会员日，全场八折", open.getStringExtra("msgContent"));
    }

    @Test
    public void pullDownRefreshesPullUpLoadsTheNextPageThenFindsNoMore() throws Exception {
        UserInfoBean user = signIn("13800002004");
        // Eleven sends make one more than the first page of ten, so a second page exists.
        for (int i = 1; i <= 11; i++) {
            send(user, "第" + i + "条");
        }
        MainActivity main = openHistory();
        RecyclerView list = main.findViewById(R.id.cl_test_history);
        waitFor("the first page", () -> rows(list) == 10);
        // Sent after the first page has loaded, so this message can only appear through the
        // refresh.
        send(user, "最新一条");
        // Pulled twice, and pulled up twice, before an answer: one page each time.
        synchronized (SERVER) {
            pull(main.findViewById(R.id.refreshLayout), 300);
            pull(main.findViewById(R.id.refreshLayout), 300);
        }
        waitFor("the refreshed page", () -> rows(list) == 10 && shown(list).contains("最新一条"));
        nextClickLater();
        synchronized (SERVER) {
            pull(main.findViewById(R.id.refreshLayout), -300);
            pull(main.findViewById(R.id.refreshLayout), -300);
        }
        // Twelve rows mean eleven old sends plus the new one, with nothing doubled by the second
        // pull up.
        waitFor("the second page", () -> rows(list) == 12);
        List<Map<String, String>> asked = SERVER.requests("/flash/app/sendList");
        // The last list request asked for page 2, so the duplicate pull did not move on to a page
        // 3.
        assertEquals("2", asked.get(asked.size() - 1).get("page"));
        nextClickLater();
        pull(main.findViewById(R.id.refreshLayout), -300);
        waitForToast("暂无更多的数据啦");
        // When there is no more data, the pull up sends no request at all: the request count is
        // unchanged.
        assertEquals(asked.size(), SERVER.requests("/flash/app/sendList").size());
        assertEquals(12, rows(list));

        // A refresh that fails leaves no rows of the old list on screen.
        list.scrollToPosition(0);
        advance(50);
        // The refresh is made while SERVER is held, so it cannot be answered in time and fails.
        synchronized (SERVER) {
            pull(main.findViewById(R.id.refreshLayout), 300);
            waitForToast("网络异常，请重试");
        }
        advance(50);
        // No child views remain, so the failed refresh cleared the old rows instead of keeping
        // them.
        assertEquals(0, list.getChildCount());
    }

    // Unreachable: the server holds its answer past the app's 5 s read timeout.
    @Test
    public void emptyThenUnreachableThenRetried() throws Exception {
        UserInfoBean user = signIn("13800002005");
        MainActivity main = openHistory();
        // A new account with no sends gets the fail layout, showing the empty-content text.
        waitFor("the empty view", () -> main.findViewById(R.id.cl_shance_network_fail_layout).isShown());
        assertEquals(main.getString(R.string.cl_empty_content), text(main, R.id.cl_shance_network_fail_text));
        // The retry runs while SERVER is held, so it times out and the fail view switches to the
        // no-network text with its tip.
        synchronized (SERVER) {
            nextClickLater();
            click(main, R.id.cl_try_again);
            waitForToast("网络异常，请重试");
        }
        assertEquals(main.getString(R.string.cl_no_network), text(main, R.id.cl_shance_network_fail_text));
        assertTrue(main.findViewById(R.id.cl_shance_network_fail_tip).isShown());

        send(user, "重试后的短信");
        nextClickLater();
        click(main, R.id.cl_try_again);
        // Once the server answers, the retry yields the one row and the fail layout is hidden.
        waitFor("the row", () -> rows(main.findViewById(R.id.cl_test_history)) == 1);
        assertEquals(View.GONE, main.findViewById(R.id.cl_shance_network_fail_layout).getVisibility());
    }
}
