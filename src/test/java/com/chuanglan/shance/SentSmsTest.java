/*
 * Shared helpers for the tests that need sent messages, the history tab or pull gestures. send
 * posts a test SMS through RequestExample with the user's account and token, and returns the
 * server's msgId. shown and rows read a list's visible text and item count. pull feeds a
 * four-event finger drag to a view, and RechargeTest uses it too.
 */
package com.chuanglan.shance;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.bean.UserInfoBean;
import com.chuanglan.shance.http.RequestExample;

import org.json.JSONObject;

/** Helpers of the SMS test, history and result tests: sends through the API, reads lists, pulls. */
public abstract class SentSmsTest extends AppTest {

    /** Sends a test SMS for the signed-in user as SmsTestFragment does; answers its msgId. */
    protected static String send(UserInfoBean user, String text) throws Exception {
        // Passes an empty second argument and the current time in milliseconds as a string, and
        // reads the whole body as text.
        String body = new RequestExample().sendSms(user.getAccountNo(), "", text, "" + System.currentTimeMillis(), "sign",
                user.getToken()).execute().body().string();
        // The msgId is read from the response's data object; a body without one throws, which
        // fails the calling test.
        return new JSONObject(body).getJSONObject("data").getString("msgId");
    }

    /** The main screen on its history tab. */
    protected static MainActivity openHistory() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.cl_main_tab_history);
        return main;
    }

    /** The texts of the shown TextViews under root, one a line. */
    protected static String shown(View root) {
        StringBuilder sb = new StringBuilder();
        // isShown also needs every ancestor visible, so hidden subtrees add nothing; buttons count
        // too, being TextViews.
        if (root.isShown() && root instanceof TextView) {
            sb.append(((TextView) root).getText()).append('\n');
        } else if (root.isShown() && root instanceof ViewGroup) {
            // Recurses depth-first in child order, so the text follows the on-screen order of the
            // views.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // A list without an adapter yet counts as zero rows, so waits that poll this don't throw.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** A finger pull of dy pixels (down if positive) across the middle of the view. */
    protected static void pull(View view, float dy) {
        // Starts at a quarter of the height when pulling down and three quarters when pulling up,
        // leaving room for the move: for a height of 800 and dy 300 the touches go 200, 350, 500,
        // 500.
        float x = view.getWidth() / 2f, y = dy > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        long t = SystemClock.uptimeMillis();
        float[] ys = {y, y + dy / 2, y + dy, y + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The events are spaced 10 ms apart from one start time.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each event goes back to the pool once dispatched.
            e.recycle();
        }
    }
}
