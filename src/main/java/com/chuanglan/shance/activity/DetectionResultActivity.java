/*
 * Shows the sending progress and then the detection result for one test message, identified by the
 * msgId, msgContent and msgSendTime intent extras. onCreate binds the views, wires the list
 * adapters and calls getSendProgressStatus, whose signed status request decides the path: retCode
 * 1 fetches the three result sets at once, while any other answer, a failure or an empty msgId
 * goes to checkSendProgress. checkSendProgress either waits out the rest of a 180-second window,
 * with SmsCountDownTimer drawing the progress bar and scheduleTask running getSendProgress, or
 * fetches the results right away. The three result fetches fill shared lists that back the
 * adapters, and they count their successes in dataCount, which reveals the result layout at three.
 * onDestroy cancels the timer, stops the task and quits the handler thread.
 */
package com.chuanglan.shance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.adapter.BrandDetailsListAdapter;
import com.chuanglan.shance.adapter.ModelDetailsAdapter;
import com.chuanglan.shance.adapter.SendProgressAdapter;
import com.chuanglan.shance.adapter.SensitiveWordAdapter;
import com.chuanglan.shance.bean.BrandDetailsBean;
import com.chuanglan.shance.bean.ModelAcceptBean;
import com.chuanglan.shance.bean.SendProgressBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.listener.SmsResultListener;
import com.chuanglan.shance.tools.GetSmsResultTool;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.tools.ScheduleTask;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.chuanglan.shance.view.AutoLineFeedLayoutManager;
import com.chuanglan.shance.view.CustomDialog;
import com.chuanglan.shance.view.DashboardView;
import com.chuanglan.shance.view.ExplainDialog;
import com.chuanglan.shance.view.PieChartView;
import com.chuanglan.shance.view.ScaleProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 单个闪信检测结果页面
 */
public class DetectionResultActivity extends BaseActivity {

    private RelativeLayout back, explainRoot, checkDetailsLayout, pingDetectionLayout, networkFailLayout;
    private TextView detectionDoingTitle, resultSmsContent,
            progressNumberTv, brandAcceptRate,
            sensitiveWordSizeTv, smsContentCompleteTv, networkFailText, networkFailTip;
    /**
     * The loading, in-progress and result panels are switched purely by visibility from
     * doingStatus, finishStatus, setFailView, updateDataCount, getSendProgressStatus and the
     * timer's onFinish.
     */
    private View loadingLayout, detectionDoingLayout, detectionFinishLayout;
    private Button goBackgroundBtn;
    private RecyclerView modelRecyclerView, brandRecyclerViewLeft, brandRecyclerViewRight,
            progressRecyclerView, sensitiveWordRecyclerView;
    private ScaleProgress scaleProgress;
    private DashboardView dashboardView;
    private PieChartView pieChartView;
    private ModelDetailsAdapter modelDetailsAdapter;
    /**
     * Layout manager for the model list, with vertical scrolling turned off so the list does not
     * scroll by itself.
     */
    private LinearLayoutManager manager;
    /**
     * These lists are the exact instances handed to the adapters in setData, and the callbacks
     * change them in place and then notify the adapters, so they must not be reassigned after
     * setData.
     */
    private List<ModelAcceptBean> modelAcceptBeanList;
    private BrandDetailsListAdapter brandDetailsListAdapterLeft, brandDetailsListAdapterRight;
    /**
     * The full list feeds the pie chart, while Left and Right hold the same beans split between
     * the two brand columns.
     */
    private List<BrandDetailsBean> brandDetailsBeanList, brandDetailsBeanListLeft, brandDetailsBeanListRight;
    private List<SendProgressBean> sendProgressBeanList;
    private List<String> sensitiveWordList;
    private SendProgressAdapter sendProgressAdapter;
    private SensitiveWordAdapter sensitiveWordAdapter;
    /**
     * domain is the host of the first URL found in msgContent, which is passed to the ping screen,
     * and it stays null when the message has no match.
     */
    private String msgId, msgContent, domain;
    /**
     * msgSendTime defaults to 0 when the extra is missing, which makes checkSendProgress treat the
     * 180-second window as already over.
     */
    private long msgSendTime;
    private RequestExample example = new RequestExample();
    /**
     * Counts the successful result responses in the current batch and is reset to 0 before each
     * batch of three fetches.
     */
    private AtomicInteger dataCount = new AtomicInteger();
    private SmsCountDownTimer smsCountDownTimer;
    private ImageView networkFailImage;
    /**
     * mHandler is created lazily in setSmsCountDownTimer on its own HandlerThread and only ever
     * runs runnable, and onDestroy quits its looper.
     */
    private Handler mHandler;
    private ScheduleTask scheduleTask;
    /**
     * Posted with a delay equal to the countdown length, so polling through scheduleTask ends when
     * the waiting window ends, and any exception from stop is printed rather than passed on.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (scheduleTask != null) {
                    scheduleTask.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, and setData after initViews, because setData
        // uses the bound views and the lists that initViews creates.
        setContentView(R.layout.activity_detection_result);
        initViews();
        setData();
        setListener();
    }

    /**
     * Binds every view by id and creates the empty lists that setData wraps in adapters.
     */
    private void initViews() {
        back = findViewById(R.id.cl_record_details_return_root);
        explainRoot = findViewById(R.id.cl_shance_explain_root);
        detectionDoingTitle = findViewById(R.id.cl_detection_result_title);
        loadingLayout = findViewById(R.id.cl_shance_loading_layout_item);
        networkFailLayout = findViewById(R.id.cl_shance_network_fail_layout);
        networkFailImage = findViewById(R.id.cl_shance_network_fail_image);
        networkFailText = findViewById(R.id.cl_shance_network_fail_text);
        networkFailTip = findViewById(R.id.cl_shance_network_fail_tip);
        detectionDoingLayout = findViewById(R.id.cl_detection_doing_layout);
        detectionFinishLayout = findViewById(R.id.cl_detection_result_layout);
        resultSmsContent = findViewById(R.id.cl_sms_content_result);
        scaleProgress = findViewById(R.id.cl_detection_doing_scale_progress);
        progressNumberTv = findViewById(R.id.cl_result_progress_number);
        progressRecyclerView = findViewById(R.id.cl_result_progress_recycler);
        goBackgroundBtn = findViewById(R.id.cl_detection_doing_background);
        pieChartView = findViewById(R.id.cl_pie_chart_view);
        dashboardView = findViewById(R.id.cl_dashboard_view);
        modelRecyclerView = findViewById(R.id.cl_model_accept_details_recycler);
        brandRecyclerViewLeft = findViewById(R.id.cl_brand_left_recycle);
        brandRecyclerViewRight = findViewById(R.id.cl_brand_right_recycle);
        checkDetailsLayout = findViewById(R.id.cl_check_details_layout);
        brandAcceptRate = findViewById(R.id.cl_brand_accept_rate);
        pingDetectionLayout = findViewById(R.id.cl_ping_detection_layout);
        sensitiveWordRecyclerView = findViewById(R.id.cl_sensitive_word_recycler);
        sensitiveWordSizeTv = findViewById(R.id.cl_sensitive_word_size);
        smsContentCompleteTv = findViewById(R.id.cl_sms_content_result_complete);
        // The lists are created here, before setData, so each adapter wraps the same instance that
        // the network callbacks later fill.
        brandDetailsBeanList = new ArrayList<>();
        brandDetailsBeanListLeft = new ArrayList<>();
        brandDetailsBeanListRight = new ArrayList<>();
        modelAcceptBeanList = new ArrayList<>();
        sendProgressBeanList = new ArrayList<>();
        sensitiveWordList = new ArrayList<>();
    }

    /**
     * Reads the extras, fills both text views with the message, prepares the recycler views,
     * decides whether the ping entry is shown, and starts the status request.
     */
    private void setData() {
        try {
            // Both layouts are hidden first, so a later exception leaves only the fail view that
            // the catch block shows.
            networkFailLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            msgId = getIntent().getStringExtra("msgId");
            msgContent = getIntent().getStringExtra("msgContent");
            msgSendTime = getIntent().getLongExtra("msgSendTime", 0);
            resultSmsContent.setText(msgContent);
            smsContentCompleteTv.setText(msgContent);
            List<String> keyWord = new ArrayList<>();
            // The pattern accepts only lower-case letters, digits, dots and slashes after the
            // scheme, so a match stops at the first character outside that set, such as '?' or an
            // upper-case letter.
            List<String> urlList = StringUtils.getAllSatisfyStr(msgContent, "https?://[a-z0-9./]*");
            manager = new LinearLayoutManager(getApplicationContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            modelRecyclerView.setLayoutManager(manager);
            brandRecyclerViewLeft.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            brandRecyclerViewRight.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            modelDetailsAdapter = new ModelDetailsAdapter(modelAcceptBeanList);
            brandDetailsListAdapterLeft = new BrandDetailsListAdapter(brandDetailsBeanListLeft);
            brandDetailsListAdapterRight = new BrandDetailsListAdapter(brandDetailsBeanListRight);
            modelRecyclerView.setAdapter(modelDetailsAdapter);
            brandRecyclerViewLeft.setAdapter(brandDetailsListAdapterLeft);
            brandRecyclerViewRight.setAdapter(brandDetailsListAdapterRight);
            progressRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            sendProgressAdapter = new SendProgressAdapter(sendProgressBeanList);
            progressRecyclerView.setAdapter(sendProgressAdapter);
            // At this point the list is still empty, so the scroll target is -1, and the real
            // scroll to the newest entry happens in getSendProgress.
            progressRecyclerView.scrollToPosition(sendProgressAdapter.getItemCount() - 1);
            sensitiveWordRecyclerView.setLayoutManager(new AutoLineFeedLayoutManager());
            sensitiveWordAdapter = new SensitiveWordAdapter(sensitiveWordList);
            sensitiveWordRecyclerView.setAdapter(sensitiveWordAdapter);
            if (urlList != null && urlList.size() > 0) {
                // Only the first URL is used, and a malformed one throws here and lands in the
                // catch block below.
                URL url = new URL(urlList.get(0));
                domain = url.getHost();
                if (StringUtils.isNotEmpty(domain)) {
                    pingDetectionLayout.setVisibility(View.VISIBLE);
                } else {
                    pingDetectionLayout.setVisibility(View.GONE);
                }
            } else {
                pingDetectionLayout.setVisibility(View.GONE);
            }
            // Called last, once the adapters exist, because its callbacks go on to fill their
            // lists.
            getSendProgressStatus();
        } catch (Exception e) {
            e.printStackTrace();
            setFailView();
            AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_ui_exception));
            LogUtils.d("ExceptionFlashTestTask", "DetectionResultActivity==setData() e=" + e);
        }
    }

    /**
     * Shows the count of high-risk words in the heading and highlights each of them inside the
     * full message text, or restores the default heading when the list is empty.
     */
    private void setSensitiveWordData() {
        if (sensitiveWordList != null && sensitiveWordList.size() > 0) {
            sensitiveWordSizeTv.setText("短信拦截高危词（" + sensitiveWordList.size() + "）");
            // The words are coloured in msgContent using the ARGB value 0xFFF96771, and the
            // highlighted text replaces the plain text that setData put there.
            SpannableStringBuilder spannablestringBuilder = StringUtils.setSpanColorStr(msgContent, sensitiveWordList, 0xFFF96771);
            smsContentCompleteTv.setText(spannablestringBuilder);
        } else {
            sensitiveWordSizeTv.setText(getString(R.string.cl_sensitive_word_size));
        }
        // The adapter holds sensitiveWordList itself, so notifying it is enough to redraw the word
        // chips.
        sensitiveWordAdapter.notifyDataSetChanged();
    }

    /**
     * Decides between waiting and showing results, based on the time since sending, inside a
     * 180000 ms window: sent 60000 ms ago leaves a 120000 ms countdown.
     */
    private void checkSendProgress() {
        long timeInterval = System.currentTimeMillis() - msgSendTime;
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "timeInterval==" + timeInterval + "msgSendTime=" + msgSendTime);
        // A negative interval (a send time in the future) or one of 180000 ms or more skips the
        // countdown and fetches the results directly.
        if (timeInterval >= 0 && timeInterval < 180 * 1000) {
            setSmsCountDownTimer(180 * 1000 - timeInterval);
        } else {
            // Reset before the three fetches, so updateDataCount reaches 3 only from this batch.
            dataCount.set(0);
            getSmsTestResult();
            getBrandDetails();
            getModelDetails();
            // The result layout is shown at once, without waiting for the three responses, which
            // fill it as they arrive.
            finishStatus();
        }
    }

    /**
     * Wires the return, detail, explanation, ping and go-to-background controls.
     */
    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        checkDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intercept details screen receives only msgId and looks up its own data.
                Intent intent = new Intent(DetectionResultActivity.this, InterceptDetailsActivity.class);
                intent.putExtra("msgId", msgId);
                startActivity(intent);
            }
        });
        explainRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExplainDialog explainDialog = new ExplainDialog();
                explainDialog.show(getSupportFragmentManager(), "");
            }
        });
        pingDetectionLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // domain is only set when the ping layout was made visible in setData, so this
                // click carries a non-empty host.
                Intent intent = new Intent(DetectionResultActivity.this, PingDetectionDetailsActivity.class);
                intent.putExtra("domain", domain);
                startActivity(intent);
            }
        });
        goBackgroundBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Asks for confirmation before sending the app to the home screen; the countdown
                // and polling keep their state because the activity is not finished here.
                CustomDialog customDialog = new CustomDialog(DetectionResultActivity.this)
                        .builder()
                        .setTitle("即将离开检测进度，进入后台检测；您可以从“测试回看”再次进入。");
                customDialog.setPositiveButton("确认", new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The application context is passed in, which is why makeAppBackToHome
                        // adds FLAG_ACTIVITY_NEW_TASK.
                        makeAppBackToHome(getApplicationContext());
                        customDialog.dismiss();
                    }
                });
                customDialog.setNegativeButton("取消", new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
            }
        });
    }

    /**
     * 跳转到手机桌面上去
     *
     * @param context 上下文
     */
    public static void makeAppBackToHome(Context context) {
        // Starts the launcher's home screen, leaving this task in the background, and a failure to
        // start it is only printed and logged.
        try {
            Intent backHomeIntent = new Intent(Intent.ACTION_MAIN);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and this method may be given the application context.
            backHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backHomeIntent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(backHomeIntent);
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "----退到后台了");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "makeAppBackToHome==e=" + e.toString());
        }
    }

    /**
     * Shows the in-progress panel with the progress title and hides the explanation entry, which
     * getSmsTestResult shows again with the result.
     */
    private void doingStatus() {
        explainRoot.setVisibility(View.GONE);
        detectionDoingTitle.setText("检测进度");
        loadingLayout.setVisibility(View.GONE);
        detectionFinishLayout.setVisibility(View.GONE);
        detectionDoingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading, in-progress and result panels and shows the no-network image and texts,
     * and every failed fetch ends here.
     */
    public void setFailView() {
        loadingLayout.setVisibility(View.GONE);
        detectionFinishLayout.setVisibility(View.GONE);
        detectionDoingLayout.setVisibility(View.GONE);
        networkFailLayout.setVisibility(View.VISIBLE);
        networkFailImage.setImageResource(R.mipmap.no_network);
        networkFailText.setText(getString(R.string.cl_no_network));
        networkFailTip.setText(getString(R.string.cl_network_fail_tip));
    }

    /**
     * Does not touch networkFailLayout, so a fail view shown earlier stays visible alongside the
     * result panel.
     */
    private void finishStatus() {
        detectionFinishLayout.setVisibility(View.VISIBLE);
        detectionDoingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 闪信测试结果
     */
    public void getSmsTestResult() {
        // Requests result type "0" for msgId, which sets the dashboard score and the
        // sensitive-word list; with an empty msgId nothing is requested and the count never
        // reaches 3.
        if (StringUtils.isNotEmpty(msgId)) {
            GetSmsResultTool.getInstance().getSmsResult("0", msgId, "", new SmsResultListener() {
                @Override
                public void resultListener(int retCode, String body) {
                    try {
                        LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "getSmsTestResult()code----->" + retCode, "message===" + body);
                        if (ConfigConstants.NET_REQUEST_SUCCESS == retCode) {
                            // The response is counted before parsing, so a body that later fails
                            // to parse still counts toward the three, although the catch block
                            // shows the fail view.
                            updateDataCount();
                            Gson gson = new Gson();
                            // Cleared before parsing, so repeated calls do not pile up words from
                            // earlier responses.
                            sensitiveWordList.clear();
                            JSONObject jsonObject = new JSONObject(body);
                            String data = jsonObject.optString("data");
                            // data holds the result object as a JSON string, so it is parsed a
                            // second time.
                            JSONObject jsonObjectData = new JSONObject(data);
                            String successRate = jsonObjectData.optString("successRate");
                            JSONArray sensitiveWordListArray = jsonObjectData.optJSONArray("sensitiveWordList");
                            if (sensitiveWordListArray != null) {
                                List<String> stringList = gson.fromJson(sensitiveWordListArray.toString(), new TypeToken<List<String>>() {
                                }.getType());
                                sensitiveWordList.addAll(stringList);
                            }
                            // The fraction is scaled to the dashboard's 0–100. An empty or non-numeric
                            // successRate throws here, and the catch below switches to the fail view.
                            float credit = Float.parseFloat(successRate) * 100;
                            // The dashboard animates from its current value to credit over 1000
                            // ms.
                            dashboardView.setCreditValueWithAnim(credit, 1000L);
                            explainRoot.setVisibility(View.VISIBLE);
                            detectionDoingTitle.setText("检测结果");
                            // A full rate (1, scaled to 100) discards any returned sensitive words, so
                            // nothing is highlighted and the default size text is shown.
                            if (credit == 100) {
                                sensitiveWordList.clear();
                            }
                            setSensitiveWordData();
                        } else {
                            setFailView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setFailView();
                        LogUtils.d("ExceptionFlashTestTask", "getSmsTestResult() e=" + e);
                    }
                }
            });
        }
    }

    /**
     * 品牌详情
     */
    private void getBrandDetails() {
        // Requests result type "3" for msgId, and each array entry gives a manufacturer and its
        // successRate fraction for the pie chart and the two brand columns.
        if (StringUtils.isNotEmpty(msgId)) {
            GetSmsResultTool.getInstance().getSmsResult("3", msgId, "", new SmsResultListener() {
                @Override
                public void resultListener(int retCode, String body) {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getBrandDetails()code----->" + retCode, "message===" + body);
                    try {
                        if (ConfigConstants.NET_REQUEST_SUCCESS == retCode) {
                            updateDataCount();
                            JSONObject jsonObject = new JSONObject(body);
                            String data = jsonObject.optString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            // All three brand lists are cleared together, so the full list and its
                            // two halves stay in step.
                            brandDetailsBeanList.clear();
                            brandDetailsBeanListLeft.clear();
                            brandDetailsBeanListRight.clear();
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "jsonArray----->" + jsonArray.length());
                            int length = jsonArray.length();
                            float percentage = 0f;//计算总百分比之和
                            for (int i = 0; i < length; i++) {
                                // Colours repeat every 10 brands: the brand at index 12 gets
                                // COLOR[2].
                                int typeIndex = i % 10;
                                BrandDetailsBean brandDetailsBean = new BrandDetailsBean(ConfigConstants.COLOR[typeIndex],
                                        UserInfoUtils.getBrandName(jsonArray.getJSONObject(i).getString("manufacturer"))
                                        , jsonArray.getJSONObject(i).getString("successRate"));
                                brandDetailsBeanList.add(brandDetailsBean);
                                // length / 2 is integer division before Math.ceil, so with 5
                                // brands the split point is 2: indices 0 and 1 go to the right
                                // column and 2, 3 and 4 go to the left.
                                if (i >= Math.ceil(length / 2)) {
                                    brandDetailsBeanListLeft.add(brandDetailsBean);
                                } else {
                                    brandDetailsBeanListRight.add(brandDetailsBean);
                                }
                                // Fractions are summed as returned, and a non-numeric successRate
                                // throws and leads to the fail view.
                                percentage += Float.parseFloat(jsonArray.getJSONObject(i).getString("successRate"));
                            }
                            // The sum is shown as a percentage: rates 0.42 and 0.31 give 0.73,
                            // which becomes 73 before keepDecimals formats it.
                            String accept = UserInfoUtils.keepDecimals(percentage * 100f);
                            brandAcceptRate.setText("品牌总触达率：" + accept + "%");
                            pieChartView.setItmeTypeList(brandDetailsBeanList);
                            pieChartView.setInnerRadius(0.7f);
                            brandDetailsListAdapterLeft.notifyDataSetChanged();
                            brandDetailsListAdapterRight.notifyDataSetChanged();
                        } else {
                            setFailView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("ExceptionFlashTestTask", "getBrandDetails() e=" + e);
                        setFailView();
                    }
                }
            });
        }
    }

    /**
     * 机型详情
     */
    private void getModelDetails() {
        // Requests result type "1" for msgId, and the array is mapped straight onto
        // ModelAcceptBean objects by Gson.
        if (StringUtils.isNotEmpty(msgId)) {
            GetSmsResultTool.getInstance().getSmsResult("1", msgId, "", new SmsResultListener() {
                @Override
                public void resultListener(int retCode, String body) {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "ModelDetails()code----->" + retCode, "message===" + body);
                    try {
                        if (ConfigConstants.NET_REQUEST_SUCCESS == retCode) {
                            updateDataCount();
                            JSONObject jsonObject = new JSONObject(body);
                            String data = jsonObject.optString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            Gson gson = new Gson();
                            List<ModelAcceptBean> jsonBeanList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ModelAcceptBean>>() {
                            }.getType());
                            // The parsed entries are appended to the list the adapter already
                            // holds, and this method does not clear it first.
                            modelAcceptBeanList.addAll(jsonBeanList);
                            modelDetailsAdapter.notifyDataSetChanged();
                        } else {
                            setFailView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setFailView();
                        LogUtils.d("ExceptionFlashTestTask", "getModelDetails() e=" + e);
                    }
                }
            });
        }
    }

    /**
     * Called by each successful result callback, and when the third success of the batch arrives
     * it hides loading and in-progress and shows the result panel.
     */
    private void updateDataCount() {
        dataCount.getAndIncrement();
        // Compared with exactly 3, so a fourth increment in the same batch does not switch the
        // panels again.
        if (dataCount.get() == 3) {
            loadingLayout.setVisibility(View.GONE);
            detectionFinishLayout.setVisibility(View.VISIBLE);
            detectionDoingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts waiting for totalTime ms: a countdown that draws progress every second, a delayed
     * runnable that stops polling at the end, and getSendProgress registered on scheduleTask.
     */
    private void setSmsCountDownTimer(long totalTime) {
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "DetectionResultActivity==setSmsCountDownTimer()" + totalTime);
        // Any running countdown is cancelled first, so two timers never update the same progress
        // bar.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
        }
        smsCountDownTimer = new SmsCountDownTimer(totalTime, 1000);
        smsCountDownTimer.start();
        doingStatus();
        // The HandlerThread is started once and reused, and a later call only removes the pending
        // stop so that the new delay replaces it.
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        } else {
            mHandler.removeCallbacks(runnable);
        }
        mHandler.postDelayed(runnable, totalTime);
        // The task object is reused, and it is stopped before it is given the new job so an
        // earlier job does not keep running.
        if (scheduleTask == null) {
            scheduleTask = new ScheduleTask();
        } else {
            scheduleTask.stop();
        }
        // Each run of the task requests the latest send progress for msgId.
        scheduleTask.fixedRateTask(1000L, 3000L, new Runnable() {
            @Override
            public void run() {
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "scheduleTask=====");
                getSendProgress();
            }
        });
    }

    /**
     * 获取发送进度
     */
    private void getSendProgress() {
        // Fetches the delivery progress entries for msgId and replaces the progress list with
        // them, and the stored accountNo and token default to empty strings.
        String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        String token = SPTool.getString(getApplicationContext(), "token", "");
        if (StringUtils.isNotEmpty(msgId)) {
            // The current time in milliseconds goes into both the signed map and the request, so
            // each call has a fresh signature.
            String time = System.currentTimeMillis() + "";
            Map<String, Object> sendProgressMap = new HashMap<>();
            sendProgressMap.put("accountNo", accountNo);
            sendProgressMap.put("msgId", msgId);
            sendProgressMap.put("time", time);
            sendProgressMap.put("token", token);
            // The four request fields are signed with a key derived from the md5 of the
            // lower-cased app signing signature, so the map keys must match the parameters sent.
            String sign = SignUtils.getSign(sendProgressMap, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
            example.getSendProgress(accountNo, msgId, time, sign, token).enqueue(new FlashTestCallBack<ResponseBody>(this) {
                @Override
                public void onSuccess(Call<ResponseBody> call, String body) {
                    try {
                        JSONObject json = new JSONObject(body);
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getSendProgress()====json==" + json.toString());
                        int retCode = json.optInt("retCode");
                        if (retCode == 0) {
                            Gson gson = new Gson();
                            JSONArray jsonArray = json.getJSONArray("data");
                            sendProgressBeanList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SendProgressBean sendProgressBean = gson.fromJson(jsonArray.getJSONObject(i).toString(), SendProgressBean.class);
                                // Every poll answers the whole progress so far, which replaces the
                                // list. Only retCode 0 updates the list, and other codes are
                                // ignored without switching to the fail view.
                                sendProgressBeanList.add(sendProgressBean);
                            }
                            sendProgressAdapter.notifyDataSetChanged();
                            // Keeps the newest progress entry in view after each refresh.
                            progressRecyclerView.scrollToPosition(sendProgressAdapter.getItemCount() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("ExceptionFlashTestTask", "getSendProgress() e=" + e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed poll is only logged, and the current list and view stay as they
                    // were.
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getSendProgress()====onFailure()call=" + t.toString());
                }
            });
        }
    }

    /**
     * Shows the loading panel and asks the server for the current send status of msgId to choose
     * between the result path and the countdown path.
     */
    private void getSendProgressStatus() {
        detectionFinishLayout.setVisibility(View.GONE);
        detectionDoingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        String token = SPTool.getString(getApplicationContext(), "token", "");
        if (StringUtils.isNotEmpty(msgId)) {
            String time = System.currentTimeMillis() + "";
            Map<String, Object> sendProgressMap = new HashMap<>();
            sendProgressMap.put("accountNo", accountNo);
            sendProgressMap.put("msgId", msgId);
            sendProgressMap.put("time", time);
            sendProgressMap.put("token", token);
            String sign = SignUtils.getSign(sendProgressMap, SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
            example.getSendProgress(accountNo, msgId, time, sign, token).enqueue(new FlashTestCallBack<ResponseBody>(this) {
                @Override
                public void onSuccess(Call<ResponseBody> call, String body) {
                    try {
                        JSONObject json = new JSONObject(body);
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getSendProgressStatus()====json==" + json.toString());
                        int retCode = json.optInt("retCode");
                        // retCode 1 means results can be fetched now, so the three requests go out
                        // with the counter reset, just as on a finished countdown.
                        if (retCode == 1) {
                            dataCount.set(0);
                            getSmsTestResult();
                            getBrandDetails();
                            getModelDetails();
                            finishStatus();
                        } else {
                            // Any other code hands the decision to checkSendProgress, which uses
                            // the send time to choose between waiting and fetching.
                            checkSendProgress();
                        }
                        // Loading is hidden after either branch, because the branch has already
                        // shown the result or in-progress panel.
                        loadingLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response that cannot be parsed is handled like a non-final status,
                        // using the send time.
                        checkSendProgress();
                        loadingLayout.setVisibility(View.GONE);
                        LogUtils.d("ExceptionFlashTestTask", "getSendProgressStatus() e=" + e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "getSendProgressStatus()====onFailure()call=" + t.toString());
                    // On a network failure loading stays visible until checkSendProgress switches
                    // panels, which both of its branches do.
                    checkSendProgress();
                }
            });
        } else {
            LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "msgId====" + msgId);
            // With no msgId the send time alone decides, and every later fetch skips its request
            // because msgId is empty.
            checkSendProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
        if (scheduleTask != null) {
            scheduleTask.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacksAndMessages(null);
            // Quitting the looper ends the HandlerThread created in setSmsCountDownTimer, and it
            // is only reached when that thread was created.
            mHandler.getLooper().quit();
        }
        LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "DetectionResultActivity==onDestroy()");
    }

    /**
     * 计时器刷新发送进度界面
     */
    class SmsCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "CountDownTimerTool===onFinish()");
            detectionFinishLayout.setVisibility(View.GONE);
            detectionDoingLayout.setVisibility(View.GONE);
            // Loading is shown briefly, and finishStatus below replaces it with the result panel
            // while the responses are still pending.
            loadingLayout.setVisibility(View.VISIBLE);
            dataCount.set(0);
            getSmsTestResult();
            getBrandDetails();
            getModelDetails();
            finishStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is the elapsed share of 180000 ms in whole percent, because 180000 / 100 =
            // 1800: 90000 ms left gives 50, and with a 120000 ms countdown the first tick near
            // 119000 ms left already shows 33.
            scaleProgress.setProgress((int) ((180000L - millisUntilFinished) / 1800));
            progressNumberTv.setText((180000L - millisUntilFinished) / 1800 + "%");
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "progressNumberTv=" + (180000L - millisUntilFinished) / 1800 + "%");
        }
    }

}
