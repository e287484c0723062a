/*
 * Covers recharging. The package list and balance load after opening, and tapping a package
 * updates the tip and the pay button. Paying with an unauthenticated status shows a prompt that
 * leads to authentication and sends no order. PayTask answers are set in advance by reflection. A
 * paid answer opens the success screen with the answer's amount and time, and any other answer
 * ends in a toast. The details list is filled with records created through the API, then paged
 * with pull gestures and failed on refresh while SERVER is held.
 */
package com.chuanglan.shance;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chuanglan.shance.activity.AuthenticationActivity;
import com.chuanglan.shance.activity.RechargeActivity;
import com.chuanglan.shance.activity.RechargeDetailsActivity;
import com.chuanglan.shance.activity.RechargeResultActivity;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge packages, the authentication prompt, paying, the success screen and the details list. */
public class RechargeTest extends AppTest {

    @Test
    public void paidAnswerOpensTheSuccessScreen() throws Exception {
        signIn("13800003201");
        // Marks identity as authenticated, so paying goes on without the prompt.
        SPTool.putString(app(), "identityAuthenticationStatus", "1");
        RechargeActivity recharge = start(RechargeActivity.class, null);
        waitFor("the packages", () -> text(recharge, R.id.cl_recharge_tip).contains("500条"));
        // The preselected package is 500 messages at 85 % of 250.00, so 250.00 × 0.85 = 212.50.
        assertEquals("【充值250.00元享受85折优惠】以212.50元购买500条检测短信", text(recharge, R.id.cl_recharge_tip));
        assertEquals("20", text(recharge, R.id.cl_recharge_surplus_number));
        // Position 0 is the 50-message package with no discount: 25.00 × 1.0 = 25.00, which the
        // tip and pay button then show.
        choose(recharge, 0);
        assertEquals("【充值25.00元享受10折优惠】以25.00元购买50条检测短信", text(recharge, R.id.cl_recharge_tip));
        assertEquals("立即支付25.00元购买", text(recharge, R.id.cl_btn_pay));
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"total_amount\":\"25.00\",\"timestamp\":\"2024-05-01 10:00:00\"}}");
        // setNextAnswer is not public, so it is reached by reflection, with a null target as for a
        // static method.
        Method setNextAnswer = PayTask.class.getDeclaredMethod("setNextAnswer", Map.class);
        setNextAnswer.setAccessible(true);
        setNextAnswer.invoke(null, paid);
        click(recharge, R.id.cl_btn_pay);
        waitFor("the success screen", () -> shadowOf(recharge).peekNextStartedActivity() != null);
        RechargeResultActivity result = (RechargeResultActivity) next(recharge);
        assertEquals("25.00", text(result, R.id.cl_recharge_result_money));
        assertEquals("50", text(result, R.id.cl_recharge_result_sms_number));
        assertEquals("2024-05-01 10:00:00", text(result, R.id.cl_recharge_result_time));
    }

    @Test
    public void unauthenticatedAccountIsPromptedAndUnpaidAnswerOpensNothing() throws Exception {
        String accountNo = signIn("13800003202").getAccountNo();
        RechargeActivity recharge = start(RechargeActivity.class, null);
        waitFor("the packages", () -> text(recharge, R.id.cl_recharge_tip).contains("500条"));
        click(recharge, R.id.cl_btn_pay);
        // Without authentication, paying shows this prompt and no order request.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.cl_go_authentication).performClick();
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, requestsOf("/flash/app/alipay", accountNo).size());

        // Now authenticated, but no answer has been set for this payment, so it ends in the
        // failure toast.
        SPTool.putString(app(), "identityAuthenticationStatus", "1");
        click(recharge, R.id.cl_btn_pay);
        waitForToast("支付失败");
        List<Map<String, String>> orders = requestsOf("/flash/app/alipay", accountNo);
        assertEquals(1, orders.size());
        // The order is for the preselected package: product 4 at the discounted 212.50.
        assertEquals("4", orders.get(0).get("productsId"));
        assertEquals("212.50", orders.get(0).get("money"));
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void detailsListPagesThroughTheRecords() throws Exception {
        UserInfoBean user = signIn("13800003203");
        for (int i = 0; i < 11; i++) {
            // Eleven records are created directly through the API, all with the same amount; with
            // the account's own starting record that gives twelve in total.
            new RequestExample().aliPayRecharge(user.getAccountNo(), "1", "50", "25.00", "1", "1", "0", "sign", user.getToken()).execute().body().close();
        }
        RechargeActivity recharge = start(RechargeActivity.class, null);
        click(recharge, R.id.cl_recharge_details_root);
        RechargeDetailsActivity details = (RechargeDetailsActivity) next(recharge);
        RecyclerView list = details.findViewById(R.id.cl_recharge_details_recycler);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        // The newest record comes first, shown as failed, with its amount.
        assertEquals("失败", row(list, 0, R.id.cl_recharge_item_status));
        assertEquals("充值金额：¥25.00", row(list, 0, R.id.cl_recharge_item_title));
        // Pulled up twice before the answer: the second page comes once.
        synchronized (SERVER) {
            loadMore(details);
            loadMore(details);
        }
        // Twelve rows and not more, so the doubled pull loaded the second page once.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
        // The last row is the account's starting record of 20 messages, matching the balance of 20
        // shown on the recharge screen.
        assertEquals("成功", row(list, 11, R.id.cl_recharge_item_status));
        assertEquals("+20条", row(list, 11, R.id.cl_recharge_item_number));
        assertEquals("注册赠送", row(list, 11, R.id.cl_recharge_item_pay_type));
        // A pull past the twelfth row finds nothing more and says so.
        loadMore(details);
        waitForToast("暂无更多的数据啦");
        assertEquals(12, list.getAdapter().getItemCount());

        // A refresh that fails leaves no rows of the old list on screen.
        list.scrollToPosition(0);
        advance(50);
        synchronized (SERVER) {
            SentSmsTest.pull(details.findViewById(R.id.cl_recharge_details_refreshLayout), 300);
            // Held until the fail view shows, so the refresh cannot succeed.
            waitFor("the fail view", () -> details.findViewById(R.id.cl_shance_network_fail_layout).isShown());
        }
        advance(50);
        assertEquals(0, list.getChildCount());
    }

    /**
     * Taps the package row at the given adapter position; that row must already be laid out.
     */
    private static void choose(RechargeActivity recharge, int position) {
        RecyclerView list = recharge.findViewById(R.id.cl_recharge_recycler);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cl_recharge_item_root).performClick();
    }

    /**
     * Scrolls first because a view holder exists only for rows that are laid out, then waits for
     * the layout to finish.
     */
    private static String row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        advance(50);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Pulls the list up past its end, as a user asks for the next page. */
    private static void loadMore(Activity activity) {
        View layout = activity.findViewById(R.id.cl_recharge_details_refreshLayout);
        RecyclerView list = activity.findViewById(R.id.cl_recharge_details_recycler);
        // Brings the last row into view so that the list sits at its end before the drag.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(50);
        // Starts at 80 % of the height and drags to the top: for a height of 1000 the finger moves
        // 800, then 700, then 0, and lifts at 0.
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 0, 0));
    }

}
