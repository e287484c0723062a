/*
 * Shows four interception and pass rates for the stored message id as a ring chart. A sticky
 * EventBus String starts a round with four parts: a five-second countdown, a loading image,
 * polling of type "0" results through ScheduleTask, and a 65-second timeout on a private
 * HandlerThread that stops the polling. Each successful reply parses four rates and feeds them to
 * updateUiConfig, which fills the chart and enables the details button. A "refreshUi" local
 * broadcast whose refreshInfo is "true" does the same. Ids are read from SPTool at the moment they
 * are used, and onDestroy releases the bus registration, timer, poller, thread and receiver.
 */
package com.chuanglan.shance.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.chuanglan.shance.R;
import com.chuanglan.shance.activity.CheckResultActivity;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.listener.SmsResultListener;
import com.chuanglan.shance.tools.GetSmsResultTool;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.tools.ScheduleTask;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.MultiClickUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.chuanglan.shance.view.CircleStatisticalView;
import com.chuanglan.shance.view.StatisticalItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SmsResultFragment extends BaseFragment {

    /**
     * Countdown of the current round. onEvent cancels the previous one before creating a new one,
     * so only the latest counts down.
     */
    private SmsCountDownTimer smsCountDownTimer;
    private CircleStatisticalView circleStatisticalView;
    private TextView resultTv, accountTv;
    private RelativeLayout checkDetailsBtn;
    private TextView statusTv, resultSmsContent;
    private View lineView;
    private RelativeLayout loadingRelativeLayout;
    private ImageView loadingImage;
    /**
     * Handler on a HandlerThread created on the first event and reused for later rounds. It only
     * runs the timeout runnable.
     */
    private Handler mHandler;

    /**
     * Chart items, rebuilt by updateUiConfig on each reply. The chart is handed this same list.
     */
    private List<StatisticalItem> list;
    private LocalBroadcastManager broadcastManager;

    /**
     * Created here and reused. onEvent stops any running poll before starting a new one.
     */
    private ScheduleTask scheduleTask;
    private FrameLayout resultFrame;
    /**
     * Stored account number, or a fixed placeholder text when none is saved.
     */
    private String phoneNumber;

    @Override
    protected void initView(View view) {
        circleStatisticalView = view.findViewById(R.id.cl_csv);
        resultTv = view.findViewById(R.id.cl_result_tv);
        accountTv = view.findViewById(R.id.cl_number_tv);
        checkDetailsBtn = view.findViewById(R.id.cl_check_the_details);
        statusTv = view.findViewById(R.id.cl_status_details);
        resultSmsContent = view.findViewById(R.id.cl_sms_content_result);
        lineView = view.findViewById(R.id.cl_line_view);
        loadingRelativeLayout = view.findViewById(R.id.cl_shance_loading_root);
        loadingImage = view.findViewById(R.id.cl_result_loading);

        resultFrame = view.findViewById(R.id.cl_shance_frame);

        // The button stays disabled until either the countdown ends or rates arrive.
        checkDetailsBtn.setEnabled(false);
        // Because the subscriber is sticky, a String event posted before this fragment existed is
        // delivered on registering, which starts a round at once.
        EventBus.getDefault().register(this);
        scheduleTask = new ScheduleTask();
        list = new ArrayList<>();

        registerReceiver();

    }

    @Override
    protected void setData() {
        String accountNumber = SPTool.getString(mContext, "account_phone_number", "");
        String msgContent = SPTool.getString(mContext, "msgContent", "");

        resultSmsContent.setText(msgContent);
        if (StringUtils.isNotEmpty(accountNumber)) {
            phoneNumber = accountNumber;
        } else {
            // The placeholder still passes through blurPhone below.
            phoneNumber = "未知";
        }
        accountTv.setText(UserInfoUtils.blurPhone(phoneNumber));
    }

    @Override
    protected void setListener() {
        checkDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click proceeds only when isFastClick returns true; otherwise it is dropped.
                if (!MultiClickUtils.isFastClick(mContext)) {
                    return;
                }
                // The id is read at click time, so the details screen gets the id stored last,
                // which may be empty.
                String msgId = SPTool.getString(mContext, "msgId", "");
                Intent intent = new Intent(getActivity(), CheckResultActivity.class);
                intent.putExtra("msgId", msgId);
                startActivity(intent);
            }
        });
    }

    private void updateUiConfig(String intercept, String notIntercept, String manInterceptRate, String tiaoInterceptRate) {
        try {
            circleStatisticalView.setUseAnimation(true);
            circleStatisticalView.setMarkTextSize(13);
            circleStatisticalView.setDrawCount(0);

            // Parsing comes before anything is changed. A rate that is missing (optString gives
            // "") or not a number throws here, and the chart keeps its previous items.
            float interceptFloat = Float.parseFloat(intercept);
            float notInterceptFloat = Float.parseFloat(notIntercept);
            float manInterceptRateFloat = Float.parseFloat(manInterceptRate);
            float tiaoInterceptRateFloat = Float.parseFloat(tiaoInterceptRate);

            // The four arrays are parallel: index i in percents, colors, topMarkText and
            // bottomMarkText describes the same chart item.
            float[] percents = {interceptFloat, notInterceptFloat, manInterceptRateFloat, tiaoInterceptRateFloat};
            int[] colors = new int[]{Color.parseColor("#F06F82"), Color.parseColor("#3E74FA"), Color.parseColor("#FCC17D"), Color.parseColor("#BDBDBD")};

            // Rates arrive as fractions and are shown as percentages: "0.25" becomes
            // keepDecimals(25.0) followed by "%".
            String sInterceptRate = UserInfoUtils.keepDecimals(interceptFloat * 100) + "%";
            String sNoInterceptRate = UserInfoUtils.keepDecimals(notInterceptFloat * 100) + "%";
            String sManInterceptRate = UserInfoUtils.keepDecimals(manInterceptRateFloat * 100) + "%";
            String sTiaoInterceptRate = UserInfoUtils.keepDecimals(tiaoInterceptRateFloat * 100) + "%";

            String[] topMarkText = new String[]{sInterceptRate, sNoInterceptRate, sManInterceptRate, sTiaoInterceptRate};
            String[] bottomMarkText = new String[]{"拦截率", "通过率", "厂商拦截率", "通道拦截率"};
            // Items are replaced rather than appended, so repeated polls do not grow the chart.
            list.clear();
            for (int i = 0; i < percents.length; i++) {
                StatisticalItem item = new StatisticalItem();
                item.setPercent(percents[i]);
                item.setColor(colors[i]);
                item.setTopMarkText(topMarkText[i]);
                item.setBottomMarkText(bottomMarkText[i]);
                list.add(item);
            }

            circleStatisticalView.setStatisticalItems(list);
            statusTv.setText("查看详情");
            statusTv.setTextColor(0xFF3E74FA);
            // A reply with rates enables the details button even while the countdown is still
            // running.
            checkDetailsBtn.setEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("ExceptionFlashTestTask", "updateUiConfig() e=" + e);
        }
    }

    /**
     * Drives the loading phase of a round: onTick shows the seconds left, and onFinish swaps the
     * loading view for the result views.
     */
    class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            circleStatisticalView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            resultFrame.setVisibility(View.VISIBLE);
            checkDetailsBtn.setVisibility(View.VISIBLE);
            loadingRelativeLayout.setVisibility(View.GONE);

            statusTv.setText("查看详情");
            statusTv.setTextColor(0xFF3E74FA);
            checkDetailsBtn.setEnabled(true);
            String msgId = SPTool.getString(mContext, "msgId", "");
            // The text is set only when a message id is stored; the timer itself reads no results.
            if (StringUtils.isNotEmpty(msgId)) {
                resultTv.setText("通过");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 4999 ms left shows 4.
            statusTv.setText("拦截测试中(" + millisUntilFinished / 1000 + ")");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if(smsCountDownTimer != null){
            smsCountDownTimer.cancel();
        }
        // Polling and its timeout end with the fragment, so nothing updates its views later.
        if (scheduleTask != null) {
            scheduleTask.stop();
        }
        if (mHandler != null) {
            // The pending timeout is removed before the looper quits, which ends the HandlerThread
            // started in onEvent.
            mHandler.removeCallbacks(runnable);
            mHandler.getLooper().quit();
        }

        if(broadcastManager != null){
            // Pairs with registerReceiver, which runs from initView.
            broadcastManager.unregisterReceiver(mRefreshReceiver);
        }
    }

    /**
     * Delivered on the main thread. Each call starts a fresh round and replaces the timer, timeout
     * and polling of any earlier one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String value) {
        try {
            resultSmsContent.setText(value);
            if (smsCountDownTimer != null) {
                smsCountDownTimer.cancel();
            }
            // 5000 ms in total, with a tick every 1000 ms.
            smsCountDownTimer = new SmsCountDownTimer(5000, 1000);
            smsCountDownTimer.start();
            circleStatisticalView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            resultFrame.setVisibility(View.GONE);
            checkDetailsBtn.setVisibility(View.GONE);
            loadingRelativeLayout.setVisibility(View.VISIBLE);

            //加载loading图
            Glide.with(this).load(R.drawable.loading).into(loadingImage);

            // One HandlerThread serves every round; later rounds only cancel the pending timeout
            // before a new one is posted.
            if (mHandler == null) {
                HandlerThread handlerThread = new HandlerThread("HandlerThread");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper());
            } else {
                mHandler.removeCallbacks(runnable);
            }

            //延迟65秒强制关闭
            mHandler.postDelayed(runnable, 65000);

            if (scheduleTask == null) {
                scheduleTask = new ScheduleTask();
            } else {
                // Stops the earlier round's polling before the new one is scheduled.
                scheduleTask.stop();
            }

            // msgId is read on each run, so an id stored mid-round is used by the next poll.
            scheduleTask.fixedRateTask(5000, 3000, () -> {
                String msgId = SPTool.getString(mContext, "msgId", "");
                if (StringUtils.isNotEmpty(msgId)) {
                    GetSmsResultTool.getInstance().getSmsResult("0", msgId, "", new SmsResultListener() {
                        @Override
                        public void resultListener(int code, String result) {
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "updateUiConfig()code----->" + code, "message===" + result);
                            try {
                                if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                                    JSONObject js = new JSONObject(result);
                                    String data = js.optString("data");
                                    // The data field is itself JSON text holding the rate object,
                                    // so it is parsed a second time. A missing data field gives ""
                                    // and throws.
                                    JSONObject response = new JSONObject(data);

                                    String interceptRate = response.optString("interceptUnknownRate"); //拦截率
                                    String notInterceptRate = response.optString("successRate"); //通过率
                                    String manInterceptRate = response.optString("interceptChannelRate"); //厂商拦截率
                                    String tiaoInterceptRate = response.optString("interceptPhoneRate"); //通道拦截率

                                    // The chart update goes through AbScreenUtils.execute rather
                                    // than being called directly from this callback.
                                    AbScreenUtils.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateUiConfig(interceptRate, notInterceptRate, manInterceptRate, tiaoInterceptRate);
                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.d("ExceptionFlashTestTask", "onEvent()==resultListener() e=" + e);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("ExceptionFlashTestTask", "onEvent() e=" + e);
        }
    }

    /**
     * 超时后停止轮询任务
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the HandlerThread. Only polling is stopped; the countdown and views are left
            // as they are.
            try {
                if (scheduleTask != null) {
                    scheduleTask.stop();

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    private void registerReceiver() {
        // The receiver is tied to LocalBroadcastManager, so only broadcasts sent through it within
        // this app reach it. It is removed in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshUi");
        broadcastManager.registerReceiver(mRefreshReceiver, intentFilter);
    }


    /**
     * Field initialisers run at construction, before initView, so registerReceiver always finds
     * this receiver set.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String refreshInfo = intent.getStringExtra("refreshInfo");
                // A missing extra gives null, which fails this check, so only the exact string
                // "true" triggers a fetch.
                if ("true".equals(refreshInfo)) {
                    String msgId = SPTool.getString(mContext, "msgId", "");
                    if (StringUtils.isNotEmpty(msgId)) {
                        // A one-off fetch of the same type "0" result, separate from any polling
                        // round and handled exactly like a poll reply.
                        GetSmsResultTool.getInstance().getSmsResult("0", msgId, "", new SmsResultListener() {
                            @Override
                            public void resultListener(int code, String result) {
                                try {
                                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "registerReceiver()code----->" + code, "message===" + result);
                                    if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                                        JSONObject js = new JSONObject(result);
                                        String info = js.optString("data");
                                        JSONObject jsonObject = new JSONObject(info);

                                        String interceptRate = jsonObject.optString("interceptUnknownRate"); //拦截率
                                        String notInterceptRate = jsonObject.optString("successRate"); //通过率
                                        String manInterceptRate = jsonObject.optString("interceptChannelRate"); //厂商拦截率
                                        String tiaoInterceptRate = jsonObject.optString("interceptPhoneRate"); //通道拦截率

                                        AbScreenUtils.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateUiConfig(interceptRate, notInterceptRate, manInterceptRate, tiaoInterceptRate);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.d("ExceptionFlashTestTask", "resultListener() e=" + e);
                                }

                            }
                        });
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("ExceptionFlashTestTask", "onReceive() e=" + e);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms_result;
    }

}
