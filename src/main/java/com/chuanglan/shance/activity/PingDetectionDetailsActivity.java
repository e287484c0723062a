/*
 * Shows ping latency results for one domain, taken from the launching intent, as a coloured
 * province map and three lists. onCreate binds the views, then setData wires the adapters and,
 * when a domain is present, createPingTask sends a signed request whose returned task id feeds
 * getPingDetectionResult. That method starts an eight-second on-screen countdown, a repeating poll
 * that calls runPingTaskResult, and a 69-second handler timeout that stops the poll. Each
 * successful poll refills the shared lists in place, recolours the map and refreshes the adapters,
 * and a map click recolours it again with the chosen province highlighted. onDestroy cancels the
 * timer, the poll and the handler thread.
 */
package com.chuanglan.shance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.adapter.PingAverageCostAdapter;
import com.chuanglan.shance.adapter.PingDetailsAdapter;
import com.chuanglan.shance.adapter.PingLimitCostAdapter;
import com.chuanglan.shance.bean.ColorAreaBean;
import com.chuanglan.shance.bean.PingDetailsBean;
import com.chuanglan.shance.bean.ProvinceBean;
import com.chuanglan.shance.bean.ProvinceLimitBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.PingDetectionScheduleTask;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.view.ColorView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxy.chinamapview.model.ChinaMapModel;
import com.wxy.chinamapview.model.ProvinceModel;
import com.wxy.chinamapview.view.ChinaMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Ping检测详情页
*/
public class PingDetectionDetailsActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ChinaMapView chinaMapView;
    private FrameLayout frameLayout;
    /**
     * Province models come from the map view in setData; setChinaMapColor recolours them and then
     * asks the view to redraw.
     */
    private ChinaMapModel chinaMapModel;
    private TextView chinaMapTip;
    private ColorView colorView;
    /**
     * Legend entries built by setColorView, one per entry in ConfigConstants.colorStrings.
     */
    private List<ColorAreaBean> colorAreaBeanList;
    /**
     * Latest per-province costs from a poll; the map colouring and the province click handler both
     * read it.
     */
    private List<ProvinceBean> provinceBeanList;
    /**
     * Handed to both the average-cost and the limit-cost adapter, so one poll's ispLimitList feeds
     * both lists.
     */
    private List<ProvinceLimitBean> provinceLimitBeanList;
    private List<PingDetailsBean> pingDetailsBeanList;
    private RecyclerView pingAverageRecyclerView;
    private RecyclerView pingDetailsRecyclerView;
    private RecyclerView pingLimitRecyclerView;
    private RequestExample example = new RequestExample();
    private LinearLayoutManager manager;
    private String domain;

    private PingAverageCostAdapter pingAverageCostAdapter;
    private PingLimitCostAdapter pingLimitCostAdapter;
    private PingDetailsAdapter pingDetailsAdapter;
    private View loadingLayout;
    private View pingLoadingLayout;
    private View pingDetectionDetailsLayout;
    private TextView pingNumberTimeTask;

    private RelativeLayout networkFailLayout;
    private ImageView networkFailImage;
    private TextView networkFailText;
    private TextView networkFailTip;
    private TextView tryAgainTv;
    /**
     * Replaced on each getPingDetectionResult call after the old one is cancelled, so only one
     * countdown updates the views at a time.
     */
    private PingCountDownTimer pingCountDownTimer;
    /**
     * Backed by a HandlerThread made on first use and reused afterwards; it only runs the timeout
     * runnable, and onDestroy quits its looper.
     */
    private Handler mHandler;
    /**
     * Created once and reused; a retry calls stop on it before a new poll is started.
     */
    private PingDetectionScheduleTask pingDetectionScheduleTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setData and setListener use the views that initViews looks up, and
        // setData may start the network request at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_detection_details);
        initViews();
        setData();
        setListener();
    }

    private void initViews() {
        chinaMapView=findViewById(R.id.china_map_view);
        colorView = findViewById(R.id.color_view);
        pingAverageRecyclerView=findViewById(R.id.cl_average_cost_recycler);
        pingLimitRecyclerView=findViewById(R.id.cl_limit_cost_recycler);
        pingDetailsRecyclerView=findViewById(R.id.cl_ping_details_recycler);
        pingLoadingLayout=findViewById(R.id.cl_shance_ping_loading_layout);
        pingNumberTimeTask=findViewById(R.id.cl_ping_time_task_number);
        loadingLayout= findViewById(R.id.cl_shance_loading_layout_item);

        networkFailLayout=findViewById(R.id.cl_shance_network_fail_layout);
        networkFailImage=findViewById(R.id.cl_shance_network_fail_image);
        networkFailText=findViewById(R.id.cl_shance_network_fail_text);
        networkFailTip=findViewById(R.id.cl_shance_network_fail_tip);
        tryAgainTv=findViewById(R.id.cl_try_again);

        pingDetectionDetailsLayout=findViewById(R.id.cl_ping_detection_result_layout);
        backLayout=findViewById(R.id.cl_ping_detection_return_root);
        frameLayout=findViewById(R.id.cl_china_map_layout);
        chinaMapTip=findViewById(R.id.cl_china_map_tip);
    }

    private void setData() {
        frameLayout.setVisibility(View.GONE);
        // The emptiness check at the end of setData decides between starting the task and showing
        // the failure view.
        domain = getIntent().getStringExtra("domain");
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"domain="+domain);
        chinaMapModel = chinaMapView.getChinaMapModel();
        chinaMapModel.setShowName(true);
        chinaMapView.setEnableTouch(true);
        // Equal minimum and maximum values keep the map at a fixed scale of 1.
        chinaMapView.setScaleMin(1);
        chinaMapView.setScaleMax(1);

        // These lists are created once and passed to the adapters; later code only clears and
        // refills them, so the adapters keep seeing the current data.
        provinceBeanList = new ArrayList<>();
        provinceLimitBeanList = new ArrayList<>();
        pingDetailsBeanList = new ArrayList<>();

        // A layout manager can be attached to only one RecyclerView; this one goes to the
        // limit-cost list, while the other two lists get their own.
        manager = new LinearLayoutManager(getApplicationContext());
        pingAverageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        pingAverageRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        pingAverageCostAdapter = new PingAverageCostAdapter(provinceLimitBeanList);
        pingAverageRecyclerView.setAdapter(pingAverageCostAdapter);

        pingLimitRecyclerView.setLayoutManager(manager);
        pingLimitCostAdapter = new PingLimitCostAdapter(provinceLimitBeanList);
        pingLimitRecyclerView.setAdapter(pingLimitCostAdapter);

        pingDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        pingDetailsAdapter=new PingDetailsAdapter(pingDetailsBeanList);
        pingDetailsRecyclerView.setAdapter(pingDetailsAdapter);

        // Shows the general loading view and hides the results, failure and ping-progress views
        // before any request is made.
        setLoadingView(true);
        setColorView();
        if (StringUtils.isNotEmpty(domain)){
            createPingTask();
        }else {
            setFailView();
            AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_domain));
        }
    }

    /**
     * 设置加载View
     */
    private void setLoadingView(boolean isShowLoad) {
        if (isShowLoad) {
            loadingLayout.setVisibility(View.VISIBLE);
            pingDetectionDetailsLayout.setVisibility(View.GONE);
        }else {
            // The results layout is left as it is here; after a task is created it stays hidden
            // until the countdown's onFinish shows it.
            loadingLayout.setVisibility(View.GONE);
        }
        // Both branches hide the failure and ping-progress layouts; getPingDetectionResult shows
        // the progress layout again right after calling this with false.
        networkFailLayout.setVisibility(View.GONE);
        pingLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 设置加载失败View
     */
    public void setFailView() {
        // Called from the network callbacks and the retry button; the failure layout it shows
        // stays visible until a later createPingTask success calls setLoadingView(false).
        loadingLayout.setVisibility(View.GONE);
        pingDetectionDetailsLayout.setVisibility(View.GONE);
        networkFailLayout.setVisibility(View.VISIBLE);
        networkFailImage.setImageResource(R.mipmap.no_network);
        networkFailText.setText(getString(R.string.cl_no_network));
        networkFailTip.setText(getString(R.string.cl_network_fail_tip));
        tryAgainTv.setVisibility(View.VISIBLE);

    }

    /**
     * 设置文字响应区间
     */
    private void setColorView(){
        colorAreaBeanList = new ArrayList<>();
        // textStrings is indexed with the same i, so it needs at least as many entries as
        // colorStrings; Color.parseColor throws IllegalArgumentException on a malformed colour
        // string, and nothing here catches it.
        for (int i = 0; i < ConfigConstants.colorStrings.length; i++) {
            ColorAreaBean colorAreaBean = new ColorAreaBean();
            colorAreaBean.setColor(Color.parseColor(ConfigConstants.colorStrings[i]));
            colorAreaBean.setText(ConfigConstants.textStrings[i]);
            colorAreaBeanList.add(colorAreaBean);
        }
        colorView.setList(colorAreaBeanList);

    }

    /**
     * 创建Ping任务
     */
    private void createPingTask() {
        // The same timestamp string goes into the signed map and the request, so the signed and
        // sent values agree.
        String timestamp=System.currentTimeMillis()+"";
        // Empty strings are the fallback when no credentials are stored, and the request is still
        // sent with them.
        final String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        final String token = SPTool.getString(getApplicationContext(), "token", "");

        Map<String ,Object> tmpMap=new HashMap<>();
        tmpMap.put("accountNo",accountNo);
        tmpMap.put("time",timestamp);
        tmpMap.put("token",token);
        tmpMap.put("domain",domain);

        // The sign covers accountNo, time, token and domain; the key passed is the MD5 of the
        // lower-cased package signature string from SignUtils.
        String sign=SignUtils.getSign(tmpMap,SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));

        Call<ResponseBody> call = example.createPingTask(accountNo,token,domain,timestamp,sign);
        call.enqueue(new FlashTestCallBack<ResponseBody>(this) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, String json) {
                try {
                    JSONObject jsonObjects=new JSONObject(json);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"createPingTask===json="+jsonObjects.toString());
                    // optInt returns 0 when retCode is missing, so a body without retCode takes
                    // the success branch and then depends on data.
                    int retCode = jsonObjects.optInt("retCode");
                    String retMsg = jsonObjects.optString("retMsg");
                    if (retCode == 0) {
                        // data is expected to hold the task id string; optString gives an empty
                        // string when it is missing, which leads to the failure branch.
                        String data = jsonObjects.optString("data");
                        if (StringUtils.isNotEmpty(data)){
                            getPingDetectionResult(data);
                        }else {
                            AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                            setFailView();
                        }

                    } else {
                        AbScreenUtils.showToast(getApplicationContext(), retMsg);
                        setFailView();

                    }
                } catch (Exception e) {
                    // JSON parse errors end here and are shown the same way as a server-side error
                    // code.
                    e.printStackTrace();
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "createPingTask===e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                    setFailView();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                super.onFailure(call, e);
                AbScreenUtils.showToast(getApplicationContext(), "网络异常，请重试");
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "createPingTask()====onFailure()call=" + e.toString());
                setFailView();
            }
        });
    }


    /**
     * 获取 Ping 检测结果
     */
    private void getPingDetectionResult(final String taskId){
        try {
            // Hides the general loading view; the results layout stays hidden while the ping
            // progress layout counts down.
            setLoadingView(false);
            pingLoadingLayout.setVisibility(View.VISIBLE);
            if (pingCountDownTimer != null) {
                pingCountDownTimer.cancel();
                pingCountDownTimer=null;
            }
            // Counts down 8 seconds in 1-second ticks, updating pingNumberTimeTask, after which
            // onFinish swaps the progress view for the results.
            pingCountDownTimer=new PingCountDownTimer(8 * 1000, 1000);
            pingCountDownTimer.start();
            if (mHandler == null) {
                HandlerThread handlerThread = new HandlerThread("PingHandlerThread");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper());
            } else {
                // Removing the pending timeout before posting it again restarts the 69-second
                // window for this task id.
                mHandler.removeCallbacks(runnable);
            }
            // After 69 seconds the runnable stops the poll; the 8-second countdown has long
            // finished by then and is not touched.
            mHandler.postDelayed(runnable, 69 * 1000);
            if (pingDetectionScheduleTask == null) {
                pingDetectionScheduleTask = new PingDetectionScheduleTask();
            } else {
                pingDetectionScheduleTask.stop();
            }
            // Each run polls with the captured taskId; the two arguments are 8000 and 10000 ms,
            // and PingDetectionScheduleTask decides how they are used.
            pingDetectionScheduleTask.fixedRateTask(8*1000,10*1000, new Runnable() {
                @Override
                public void run() {
                    runPingTaskResult(taskId);
                }
            });
        } catch (Exception e) {
            // Any exception while setting up the timer, handler thread or poll shows the
            // UI-exception toast and the failure view.
            e.printStackTrace();
            LogUtils.d("ExceptionFlashTestTask", "getPingDetectionResult() e=" + e);
            AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_ui_exception));
            setFailView();
        }

    }

    /**
     * Ping检测任务结果
     * @param taskId        任务Id
     */
    private void runPingTaskResult(String taskId) {
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "runPingTaskResult===taskId=" + taskId);
        // Same signing scheme as createPingTask, with taskId added to both the signed map and the
        // request.
        String timestamp=System.currentTimeMillis()+"";
        final String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        final String token = SPTool.getString(getApplicationContext(), "token", "");

        Map<String ,Object> tmpMap=new HashMap<>();
        tmpMap.put("accountNo",accountNo);
        tmpMap.put("time",timestamp);
        tmpMap.put("token",token);
        tmpMap.put("domain",domain);
        tmpMap.put("taskId",taskId);

        String sign=SignUtils.getSign(tmpMap,SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));

        Call<ResponseBody> call = example.getPingTaskResult(accountNo,token,domain,timestamp,taskId,sign);
        call.enqueue(new FlashTestCallBack<ResponseBody>(this) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, String json) {
                try {
                    // These lists are the same instances the adapters hold, so they are changed in
                    // place and never reassigned. They are replaced only once a poll has parsed,
                    // so an error code or a parse failure below leaves the shown results as they
                    // were.
                    JSONObject jsonObjects=new JSONObject(json);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"runPingTaskResult===json="+jsonObjects.toString());
                    int retCode = jsonObjects.optInt("retCode");
                    String retMsg = jsonObjects.optString("retMsg");
                    if (retCode == 0) {
                        // If data or any of the three arrays is missing, optJSONObject or
                        // optJSONArray returns null, the toString or optJSONArray call on it
                        // throws, and the catch below only logs it.
                        JSONObject data = jsonObjects.optJSONObject("data");

                        Gson gson=new Gson();
                        List<ProvinceBean> tmpProvinceBeanList = gson.fromJson(data.optJSONArray("provinceList").toString(), new TypeToken<List<ProvinceBean>>() {}.getType());
                        List<ProvinceLimitBean> tmpProvinceLimitBeanList = gson.fromJson(data.optJSONArray("ispLimitList").toString(), new TypeToken<List<ProvinceLimitBean>>() {}.getType());
                        List<PingDetailsBean> tmpPingDetailsBeanList = gson.fromJson(data.optJSONArray("pingDetailList").toString(), new TypeToken<List<PingDetailsBean>>() {}.getType());

                        provinceBeanList.clear();
                        provinceLimitBeanList.clear();
                        pingDetailsBeanList.clear();
                        provinceBeanList.addAll(tmpProvinceBeanList);
                        provinceLimitBeanList.addAll(tmpProvinceLimitBeanList);
                        pingDetailsBeanList.addAll(tmpPingDetailsBeanList);

                        // An empty selection means no province is highlighted, so each poll also
                        // drops any highlight set by an earlier map click.
                        setChinaMapColor(provinceBeanList,"");

                        pingAverageCostAdapter.notifyDataSetChanged();
                        pingLimitCostAdapter.notifyDataSetChanged();
                        pingDetailsAdapter.notifyDataSetChanged();

                    } else {
                        // Unlike createPingTask, an error code here only shows a toast; nothing
                        // stops the poll and the previous results stay shown.
                        AbScreenUtils.showToast(getApplicationContext(), retMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("ExceptionFlashTestTask", "runPingTaskResult===e=" + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                super.onFailure(call, e);
                // No failure view is shown for a failed poll, so the countdown and results layouts
                // stay as they are.
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "runPingTaskResult()====onFailure()call=" + e.toString());
            }
        });

    }

    /**
     * 设置中国地图的颜色
     * @param tmpProvinceBeanList  省份数据
     * @param province  省份
     */
    private void setChinaMapColor(List<ProvinceBean> tmpProvinceBeanList,String province){
        try {
            List<ProvinceModel> provincesList=chinaMapModel.getProvincesList();
            for (ProvinceModel provinceModel:provincesList){
                // Every province is first reset to white.
                // Provinces missing from the new list therefore lose any colour from an earlier
                // poll.
                provinceModel.setColor(Color.WHITE);
                for(ProvinceBean provinceBean:tmpProvinceBeanList){
                    if (provinceModel.getName().equals(provinceBean.getProvince())){
                        // Costs arrive as strings; for example "95.3" parses to 95.3, falls in
                        // [80,150) and takes colorStrings[2], while exactly 10 takes
                        // colorStrings[1]. A non-numeric or null cost throws, skips
                        // notifyDataChanged and shows the UI-exception toast.
                        float cost=Float.parseFloat(provinceBean.getCost());
                        if (cost<10){
                            provinceModel.setColor(Color.parseColor(ConfigConstants.colorStrings[0]));
                        }else if (10<=cost &&cost<80){
                            provinceModel.setColor(Color.parseColor(ConfigConstants.colorStrings[1]));
                        }else if (80<=cost &&cost<150){
                            provinceModel.setColor(Color.parseColor(ConfigConstants.colorStrings[2]));
                        }else if (150<=cost &&cost<250){
                            provinceModel.setColor(Color.parseColor(ConfigConstants.colorStrings[3]));
                        }else {
                            // Costs of 250 and above reach this branch, and so does NaN from
                            // parsing "NaN", because every comparison with NaN is false.
                            provinceModel.setColor(Color.parseColor(ConfigConstants.colorStrings[4]));
                        }
                    }
                    // This check runs once per bean, after the cost colour, so the selected
                    // province ends up in the highlight colour whatever its cost; with an empty
                    // bean list the loop body never runs and nothing is highlighted.
                    if (StringUtils.isNotEmpty(province)){
                        if (provinceModel.getName().equals(province)){
                            provinceModel.setColor(0xFFFFC107);
                            provinceModel.setSelectBorderColor(0xFFFFC107);
                        }

                    }
                }
            }
            chinaMapView.notifyDataChanged();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.d("ExceptionFlashTestTask", "runPingTaskResult===e=" + e);
            AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_ui_exception));
        }


    }

    private void setListener() {

        backLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeActivity();
            }
        });

        tryAgainTv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Restarts the whole flow from task creation; the failure view stays up until the
                // new task id arrives.
                if (StringUtils.isNotEmpty(domain)){
                    createPingTask();
                }else {
                    setFailView();
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_domain));
                }
            }
        });

        chinaMapView.setOnProvinceClickLisener(new ChinaMapView.onProvinceClickLisener() {
            @Override
            public void onSelectProvince(String province) {
                // The tip is hidden first and shown only when a province matches, so clicking a
                // province without data leaves it hidden.
                frameLayout.setVisibility(View.GONE);
                for (int i=0;i<provinceBeanList.size();i++){
                    // Matches by containment, so a bean whose province name includes the clicked
                    // name counts as a match; the first such bean wins because of the break.
                    if (provinceBeanList.get(i).getProvince().contains(province)){
                        ProvinceBean provinceBean = provinceBeanList.get(i);
                        LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"provinceBean="+provinceBean.toString());
                        frameLayout.setVisibility(View.VISIBLE);
                        // For example, a bean with province X and cost "42" shows a two-line tip
                        // whose second line is "X:42ms".
                        chinaMapTip.setText("响应速度\n"+provinceBean.getProvince()+":"+provinceBean.getCost()+"ms");
                        break;
                    }
                }
                // Recolouring uses the current list, so the highlight is drawn on top of the
                // latest costs.
                setChinaMapColor(provinceBeanList,province);
            }
        });
    }

    /**
     * 请求数据超过69s后，停止定时任务
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Only stops the poll; the handler thread itself is ended in onDestroy.
            try {
                if (pingDetectionScheduleTask != null) {
                    pingDetectionScheduleTask.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Ping检测倒数计时
     */
    class PingCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示从开始调用start()到倒计时完成并onFinish()方法被调用的毫秒数
         * @param countDownInterval 表示每隔多少毫秒调用一次onTick()方法
         */
        public PingCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        /**
         * 用来显示时间的
         *
         * @param millisUntilFinished (剩余的毫秒数)
         */
        @Override
        public void onTick(long millisUntilFinished) {

            LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"PingCountDownTimer===millisUntilFinished=" + millisUntilFinished/1000);
            // Integer division of the remaining milliseconds, so a tick with 5400 ms left shows 5.
            pingNumberTimeTask.setText(millisUntilFinished/1000+"");
        }

        /**
         * 倒计时结束后，显示检测结果
         */
        @Override
        public void onFinish() {
            LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"PingCountDownTimer===onFinish()");
            // Results are revealed after 8 seconds whether or not a poll has returned; the
            // adapters may still be empty at that point.
            pingLoadingLayout.setVisibility(View.GONE);
            pingDetectionDetailsLayout.setVisibility(View.VISIBLE);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cleanup is null-checked because setData may show the failure view without reaching
        // getPingDetectionResult, which leaves these fields unset.
        if (pingCountDownTimer != null) {
            pingCountDownTimer.cancel();
        }
        if(pingDetectionScheduleTask!=null) {
            pingDetectionScheduleTask.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            // Passing null removes every pending callback and message, and quitting the looper
            // ends the HandlerThread created in getPingDetectionResult.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
        }

    }
}
