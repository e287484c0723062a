/*
 * Signs in, types a text on the main screen and sends it, then follows the vertical pager to the
 * result page and from there the details screen's model and brand lists. It also checks that
 * pulling to refresh the brands clears them until the server answers, and that destroying the main
 * screen stops the rate polling. The second test checks that a blank text and a text after twenty
 * sends are both refused while the pager stays on its first page.
 */
package com.chuanglan.shance;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chuanglan.shance.activity.CheckResultActivity;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Send a test SMS, follow its interception test, then its models and brands. */
public class SmsTestTest extends SentSmsTest {

    @Test
    public void sentTextShowsItsRatesThenModelsAndBrands() throws Exception {
        UserInfoBean user = signIn("13800002001");
        // Built through a controller rather than with start, so the test can pause, stop and
        // destroy this activity itself at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        type(main, R.id.cl_sms_test_content, "本月贷款免息，点击领取红包");
        nextClickLater();
        click(main, R.id.cl_sms_test_send);
        ViewPager pager = main.findViewById(R.id.cl_vertical_view_pager);
        waitFor("the result page", () -> pager.getCurrentItem() == 1);
        List<Map<String, String>> sent = SERVER.requests("/flash/app/sendMessage");
        // The last request is taken because SERVER.requests is not filtered by account, so earlier
        // sends may also be in the list.
        assertEquals("本月贷款免息，点击领取红包", sent.get(sent.size() - 1).get("msg"));
        waitFor("the rates", () -> main.findViewById(R.id.cl_check_the_details).isEnabled());
        assertEquals("本月贷款免息，点击领取红包", text(main, R.id.cl_sms_content_result));
        advance(5000);
        assertEquals("通过", text(main, R.id.cl_result_tv));
        assertEquals("查看详情", text(main, R.id.cl_status_details));

        nextClickLater();
        click(main, R.id.cl_check_the_details);
        Activity check = next(main);
        assertTrue(check instanceof CheckResultActivity);
        waitFor("the models", () -> rows(check.findViewById(R.id.cl_accept_details_rv)) == 6);
        assertTrue(shown(check.findViewById(R.id.cl_accept_details_rv)).contains("华为"));
        click(check, R.id.cl_check_result_tab_brand);
        waitFor("the brands", () -> rows(check.findViewById(R.id.cl_brand_details_rv)) == 7);
        // The rate is asked for again, straight from the server with the same account, message id
        // and token, so the first brand row can be compared with it; for example, "0.5" gives 50
        // before keepDecimals formats it.
        String rate = new JSONObject(new RequestExample().getSuccessRate(user.getAccountNo(), SPTool.getString(app(), SPTool.MSG_ID, ""), "0", "",
                "0", "sign", user.getToken()).execute().body().string()).getJSONObject("data").getString("successRate");
        String brands = shown(check.findViewById(R.id.cl_brand_details_rv));
        // The row must start with its label, a newline, the rate times 100 and a percent sign; the
        // whole brand text is the failure message.
        assertTrue(brands, brands.startsWith("手机\n" + UserInfoUtils.keepDecimals(Float.parseFloat(rate) * 100) + "%"));
        // While a refresh is unanswered the old rows are gone, then the answer shows them again.
        RecyclerView brandList = check.findViewById(R.id.cl_brand_details_rv);
        // The pull and the empty-list check run while this thread holds SERVER's monitor; the wait
        // for the rows comes only after the monitor is released.
        synchronized (SERVER) {
            pull(check.findViewById(R.id.cl_brand_refreshLayout), 300);
            advance(50);
            assertEquals(0, brandList.getChildCount());
        }
        waitFor("the brands again", () -> rows(brandList) == 7);

        // Closing the app ends the polling of the rates.
        controller.pause().stop().destroy();
        // Counted after destroy; Thread.sleep waits in real time, so any poll still scheduled has
        // four seconds to show up as a further request.
        long polls = requestsOf("/flash/app/querySendResult", user.getAccountNo()).size();
        Thread.sleep(4000);
        assertEquals(polls, requestsOf("/flash/app/querySendResult", user.getAccountNo()).size());
    }

    @Test
    public void emptyTextAndUsedUpTestsAreRefused() throws Exception {
        UserInfoBean user = signIn("13800002002");
        MainActivity main = start(MainActivity.class, null);
        // Counted first because the server keeps the requests of earlier sends.
        int before = SERVER.requests("/flash/app/sendMessage").size();
        // Only spaces: this counts as no text, so a toast must show and no sendMessage request may
        // go out.
        type(main, R.id.cl_sms_test_content, "   ");
        nextClickLater();
        click(main, R.id.cl_sms_test_send);
        waitForToast("请输入短信内容");
        assertEquals(before, SERVER.requests("/flash/app/sendMessage").size());

        // Twenty sends use up the tests, so the twenty-first send below must be refused.
        for (int i = 0; i < 20; i++) {
            send(user, "测试短信" + i);
        }
        type(main, R.id.cl_sms_test_content, "第二十一条");
        nextClickLater();
        click(main, R.id.cl_sms_test_send);
        waitForToast("检测条数不足，请充值");
        // A refused send leaves the pager on page 0 and the send button enabled for another try.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.cl_vertical_view_pager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.cl_sms_test_send).isEnabled());
    }
}
