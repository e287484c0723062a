package com.chuanglan.shance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.activity.DetectionResultActivity;
import com.chuanglan.shance.activity.InterceptDetailsActivity;
import com.chuanglan.shance.activity.PingDetectionDetailsActivity;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.wxy.chinamapview.model.ProvinceModel;
import com.wxy.chinamapview.view.ChinaMapView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result of one test SMS, opened from the history. */
public class DetectionResultTest extends SentSmsTest {

    private static DetectionResultActivity openFromHistory() {
        MainActivity main = openHistory();
        RecyclerView list = main.findViewById(R.id.cl_test_history);
        waitFor("the row", () -> rows(list) == 1);
        nextClickLater();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_history_item_root).performClick();
        return (DetectionResultActivity) next(main);
    }

    private static String successRate(UserInfoBean user, String msgId) throws Exception {
        String body = new RequestExample().getSuccessRate(user.getAccountNo(), msgId, "0", "", "0", "sign", user.getToken())
                .execute().body().string();
        return new JSONObject(body).getJSONObject("data").getString("successRate");
    }

    @Test
    public void recentSendShowsProgressGoesToBackgroundThenShowsResults() throws Exception {
        UserInfoBean user = signIn("13800002006");
        String msgId = send(user, "贷款秒批，中奖名单已公布");
        DetectionResultActivity result = openFromHistory();
        waitFor("the progress", () -> rows(result.findViewById(R.id.cl_result_progress_recycler)) > 0);
        assertEquals("检测进度", text(result, R.id.cl_detection_result_title));
        assertTrue(shown(result.findViewById(R.id.cl_result_progress_recycler)).contains("下发中"));
        assertFalse(result.findViewById(R.id.cl_ping_detection_layout).isShown());

        click(result, R.id.cl_detection_doing_background);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_pos_btn).performClick();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(result.isFinishing());

        advance(180_000);
        waitFor("the results", () -> result.findViewById(R.id.cl_detection_result_layout).isShown()
                && rows(result.findViewById(R.id.cl_model_accept_details_recycler)) == 6
                && text(result, R.id.cl_brand_accept_rate).startsWith("品牌总触达率"));
        assertEquals("检测结果", text(result, R.id.cl_detection_result_title));
        assertEquals("短信拦截高危词（2）", text(result, R.id.cl_sensitive_word_size));
        assertTrue(shown(result.findViewById(R.id.cl_sensitive_word_recycler)).contains("中奖"));
        float rate = Float.parseFloat(successRate(user, msgId)) * 100;
        assertEquals("品牌总触达率：" + UserInfoUtils.keepDecimals(rate) + "%", text(result, R.id.cl_brand_accept_rate));

        click(result, R.id.cl_shance_explain_root);
        Dialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explain.isShowing());
    }

    private static long alive(String threadName) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> threadName.equals(t.getName()) && t.isAlive()).count();
    }

    @Test
    public void eachProgressPollShowsTheStepsOnceAndClosingEndsItsThread() throws Exception {
        UserInfoBean user = signIn("13800002009");
        String msgId = send(user, "周末会员日");
        SERVER.passTime(165_000);
        long threads = alive("HandlerThread");
        Intent intent = new Intent(app(), DetectionResultActivity.class).putExtra("msgId", msgId)
                .putExtra("msgContent", "周末会员日").putExtra("msgSendTime", System.currentTimeMillis());
        ActivityController<DetectionResultActivity> controller = Robolectric.buildActivity(DetectionResultActivity.class, intent).setup();
        View progress = controller.get().findViewById(R.id.cl_result_progress_recycler);
        waitFor("the progress", () -> rows(progress) > 0);
        int asked = SERVER.requests("/flash/app/sendProgress").size();
        waitFor("two more polls", () -> SERVER.requests("/flash/app/sendProgress").size() >= asked + 2);
        advance(100);
        assertEquals(16, rows(progress));
        controller.pause().stop().destroy();
        waitFor("its thread to end", () -> alive("HandlerThread") <= threads);
    }

    @Test
    public void finishedSendOpensItsInterceptAndPingDetails() throws Exception {
        UserInfoBean user = signIn("13800002007");
        send(user, "返利活动详见 http://www.example.com/a");
        SERVER.passTime(180_000);
        DetectionResultActivity result = openFromHistory();
        waitFor("the results", () -> result.findViewById(R.id.cl_detection_result_layout).isShown());

        click(result, R.id.cl_check_details_layout);
        Activity intercept = next(result);
        assertTrue(intercept instanceof InterceptDetailsActivity);
        waitFor("the makers", () -> rows(intercept.findViewById(R.id.cl_intercept_details_recycler)) == 6);

        click(result, R.id.cl_ping_detection_layout);
        long threads = alive("PingHandlerThread");
        ActivityController<PingDetectionDetailsActivity> pingController =
                Robolectric.buildActivity(PingDetectionDetailsActivity.class, shadowOf(result).getNextStartedActivity()).setup();
        Activity ping = pingController.get();
        waitFor("the ping task", () -> ping.findViewById(R.id.cl_shance_ping_loading_layout).isShown());
        List<Map<String, String>> tasks = SERVER.requests("/flash/ping/createTask");
        assertEquals("www.example.com", tasks.get(tasks.size() - 1).get("domain"));
        advance(8000);
        assertTrue(ping.findViewById(R.id.cl_ping_detection_result_layout).isShown());
        waitFor("the ping results", () -> rows(ping.findViewById(R.id.cl_ping_details_recycler)) == 93);
        assertEquals(3, rows(ping.findViewById(R.id.cl_limit_cost_recycler)));
        ChinaMapView map = ping.findViewById(R.id.china_map_view);
        ProvinceModel first = map.getChinaMapModel().getProvincesList().get(0);
        assertTrue(first.getColor() != -1);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(ping.findViewById(R.id.cl_china_map_layout).isShown());
        assertTrue(text(ping, R.id.cl_china_map_tip), text(ping, R.id.cl_china_map_tip).startsWith("响应速度\n北京:"));
        pingController.pause().stop().destroy();
        waitFor("its thread to end", () -> alive("PingHandlerThread") <= threads);
    }

    @Test
    public void unknownSendShowsTheFailView() throws Exception {
        signIn("13800002008");
        Intent intent = new Intent(app(), DetectionResultActivity.class).putExtra("msgId", "M0").putExtra("msgContent", "旧短信");
        DetectionResultActivity result = start(DetectionResultActivity.class, intent);
        waitFor("the fail view", () -> result.findViewById(R.id.cl_shance_network_fail_layout).isShown());
        assertEquals(View.GONE, result.findViewById(R.id.cl_detection_result_layout).getVisibility());
        Intent details = new Intent(app(), InterceptDetailsActivity.class).putExtra("msgId", "M0");
        InterceptDetailsActivity intercept = start(InterceptDetailsActivity.class, details);
        waitFor("its fail view", () -> intercept.findViewById(R.id.cl_shance_network_fail_layout).isShown());
    }
}
