package com.chuanglan.shance;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shance.activity.LoginVerificationActivity;
import com.chuanglan.shance.activity.OtherLoginActivity;
import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.PingDetectionScheduleTask;
import com.chuanglan.shance.tools.ScheduleTask;
import com.chuanglan.shance.tools.SharedPreferencesHelper;
import com.chuanglan.shance.utils.MultiClickUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stand-in server on loopback for the whole run, the app pointed at it
 * through MyConstant's settings, and ways to wait for its answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final StandInServer SERVER = startServer();

    private static StandInServer startServer() {
        StandInServer server;
        try {
            server = StandInServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("shance.base.url", server.url());
        System.setProperty("shance.sms.base.url", server.url());
        return server;
    }

    /**
     * Robolectric gives each test a fresh Application, but the app's static singletons outlive
     * it: the preferences helper keeps the first test's SharedPreferences, and the click guard
     * its last click time.
     */
    @Before
    public void freshStatics() throws Exception {
        Field preferences = SharedPreferencesHelper.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Field lastClick = MultiClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /** The app's result and ping polling runs on its own threads and would outlive the test. */
    @After
    public void stopPolling() {
        new ScheduleTask().stop();
        new PingDetectionScheduleTask().stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; OkHttp answers on its own threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        try {
            for (int tries = 0; ; tries++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (tries > 750) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's own timers run for that long. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The app drops a second click within a second of real time (MultiClickUtils, OnSingleClickListener). */
    protected static void nextClickLater() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, created and shown as Android would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view is shown", view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the server received on path from one account. */
    protected static List<Map<String, String>> requestsOf(String path, String accountNo) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> r : SERVER.requests(path)) {
            if (accountNo.equals(r.get("accountNo"))) {
                mine.add(r);
            }
        }
        return mine;
    }

    /** The main screen's profile tab, then the screen its row opens. */
    protected static Activity openFromMine(int row) {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.cl_main_tab_mine);
        nextClickLater();
        click(main, row);
        return next(main);
    }

    /** Logs in as a user does (number, SMS code, agreement); the login screen, finished. */
    protected static LoginVerificationActivity logInBySmsCode(String phone) {
        OtherLoginActivity entry = start(OtherLoginActivity.class, null);
        type(entry, R.id.cl_other_login_phone, phone);
        click(entry, R.id.cl_other_login_next);
        LoginVerificationActivity login = (LoginVerificationActivity) next(entry);
        click(login, R.id.cl_get_verification_code);
        waitFor("the code", () -> SERVER.lastSmsCode(phone) != null);
        login.findViewById(R.id.cl_shance_privacy_checkbox).performClick();
        type(login, R.id.cl_verification_code, SERVER.lastSmsCode(phone));
        nextClickLater();
        click(login, R.id.cl_btn_login);
        waitFor("the main screen", () -> login.isFinishing());
        return login;
    }

    /**
     * Signs in as the app does after an accepted login answer: the phone is logged in at the
     * server (one-key type, which trusts the number) and the answer saved with UserInfoUtils.
     */
    protected static UserInfoBean signIn(String phone) throws Exception {
        String body = new RequestExample().getLoginSc(phone, "1", "0", "", "sign").execute().body().string();
        JSONObject json = new JSONObject(body);
        assertEquals(body, 0, json.optInt("retCode"));
        UserInfoBean user = new Gson().fromJson(json.getJSONObject("data").toString(), UserInfoBean.class);
        UserInfoUtils.saveUserInfo(app(), user, true);
        return user;
    }
}
