// Stand-in for the billing SDK's PayTask. No payment is made: payV2 answers unpaid
// (resultStatus "6001"). A test may set one paid answer with setNextAnswer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";
    private static Map<String, String> nextAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the next payV2 call answers this map once, then answers unpaid again. */
    static synchronized void setNextAnswer(Map<String, String> answer) {
        nextAnswer = answer;
    }

    private static synchronized Map<String, String> takeNextAnswer() {
        Map<String, String> answer = nextAnswer;
        nextAnswer = null;
        return answer;
    }

    /**
     * @param orderInfo the order string from the service
     * @param isShowPayLoading whether the SDK would show its loading view
     * @return resultStatus, result and memo
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.d(TAG, "payV2 from " + activity.getClass().getSimpleName() + " order=" + orderInfo);
        // isShowPayLoading is ignored and the call returns at once; the real payV2 blocks while
        // the payment runs.
        Map<String, String> answer = takeNextAnswer();
        if (answer != null) {
            return answer;
        }
        answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "支付未完成：计费替身不收款");
        return answer;
    }
}
