/*
 * Loads per-manufacturer intercept details for the message id passed in the launching intent.
 * setData first requests the type "1" result, which lists manufacturers, and builds one numbered
 * TouchDetailsBean per entry. getChildData then sends one type "2" request per manufacturer and
 * attaches each reply's model rows to its bean. Once every manufacturer has answered, the
 * collected beans are sorted and bound to the RecyclerView. Pull-to-refresh reruns setData, a
 * stale round's replies are ignored, and any failed request or parse error shows the shared fail
 * view through setFailView.
 */
package com.chuanglan.shance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.adapter.InterceptDetailsAdapter;
import com.chuanglan.shance.bean.ModelDetailsBean;
import com.chuanglan.shance.bean.TouchDetailsBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.listener.SmsResultListener;
import com.chuanglan.shance.tools.GetSmsResultTool;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 拦截详情页面
 */
public class InterceptDetailsActivity extends BaseActivity {

    /**
     * The four fail-view widgets stay hidden until setFailView fills them with the no-network
     * image and texts.
     */
    private TextView networkFailText;
    private TextView networkFailTip;
    private RelativeLayout networkFailLayout;
    private ImageView networkFailImage;
    private RecyclerView recyclerViewInterceptDetails;
    private RefreshLayout refreshLayout;
    private RelativeLayout backLayout; //返回键

    /**
     * loading视图
     */
    private View loadingLayout;
    private InterceptDetailsAdapter adapter;
    /**
     * Beans of the current round whose model reply succeeded; the list's identity also marks which
     * round a reply belongs to.
     */
    private ArrayList<TouchDetailsBean> touchDetailsBeanListGrop;
    private List<ModelDetailsBean> childList;
    /**
     * Read from the intent on each setData call and sent with both request types.
     */
    private String msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setData, because setData shows loadingLayout and its callbacks
        // use the views found here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercept_details);
        initViews();
        setData();
        setListeners();
    }

    private void initViews() {
        recyclerViewInterceptDetails = findViewById(R.id.cl_intercept_details_recycler);
        backLayout = findViewById(R.id.cl_intercept_details_return_root);
        refreshLayout = findViewById(R.id.refreshLayout);
        loadingLayout = findViewById(R.id.cl_shance_loading_layout_item);
        networkFailLayout = findViewById(R.id.cl_shance_network_fail_layout);
        networkFailImage = findViewById(R.id.cl_shance_network_fail_image);
        networkFailText = findViewById(R.id.cl_shance_network_fail_text);
        networkFailTip = findViewById(R.id.cl_shance_network_fail_tip);

        // The RecyclerView needs a layout manager before an adapter is bound in getChildData.
        recyclerViewInterceptDetails.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        //禁用加载更多
        refreshLayout.setEnableLoadMore(false);
    }

    private void setData() {
        Intent intent = getIntent();
        msgId = intent.getStringExtra("msgId");
        // The loading view is shown before any request, and the callbacks below hide it again.
        loadingLayout.setVisibility(View.VISIBLE);
        // No request is sent when msgId is null or empty.
        if(StringUtils.isNotEmpty(msgId)){
            // Type "1" with an empty manufacturer asks for the summary list of manufacturers for
            // this message.
            GetSmsResultTool.getInstance().getSmsResult("1", msgId, "", new SmsResultListener() {
                @Override
                public void resultListener(int code, String messageJson) {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "ModelDetails()code----->" + code, "message===" + messageJson);
                    try {
                        if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                            JSONObject jsonObject = new JSONObject(messageJson);
                            // optString gives "" when "data" is absent, so the JSONArray
                            // constructor then throws and the catch below shows the fail view.
                            String resultData = jsonObject.optString("data");
                            JSONArray jsonArray = new JSONArray(resultData);
                            ArrayList<TouchDetailsBean> touchDetailsBeanList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // i + 1 numbers the beans from 1 in reply order; getString throws
                                // JSONException when a field is missing, which the catch below
                                // turns into the fail view.
                                TouchDetailsBean detailsBean = new TouchDetailsBean(i + 1, jsonArray.getJSONObject(i).getString("manufacturer"), jsonArray.getJSONObject(i).getString("successRate"), jsonArray.getJSONObject(i).getString("phoneProportion"));
                                touchDetailsBeanList.add(detailsBean);
                                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "phoneProportion===" + jsonArray.getJSONObject(i).getString("phoneProportion"));
                            }
                            getChildData(touchDetailsBeanList);
                        }else{
                            // A code other than NET_REQUEST_SUCCESS shows the fail view, and
                            // setFailView hides the loading view as well.
                            setFailView();
                        }
                    } catch (Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                        setFailView();
                        e.printStackTrace();
                        LogUtils.d("ExceptionFlashTestTask", "ModelDetailsFragment() e=" + e);
                    }
                }
            });
        }

    }

    private void getChildData(ArrayList<TouchDetailsBean> touchDetailsBeanList) {
        // Starts a fresh collection on each load, so a refresh does not count groups from the
        // previous round; replies of an earlier round are dropped.
        touchDetailsBeanListGrop = new ArrayList<>();
        // Each callback captures this local reference, so it can tell whether a newer refresh has
        // replaced the list.
        final ArrayList<TouchDetailsBean> round = touchDetailsBeanListGrop;
        // With no manufacturers no reply will come, so the empty list is shown now.
        if (touchDetailsBeanList.isEmpty()) {
            loadingLayout.setVisibility(View.GONE);
            recyclerViewInterceptDetails.setAdapter(new InterceptDetailsAdapter(round));
        }
        // One request per manufacturer; replies may arrive in any order.
        for (int k = 0; k < touchDetailsBeanList.size(); k++) {
            TouchDetailsBean touchDetailsBean = touchDetailsBeanList.get(k);
            // Type "2" narrows the same message id to one manufacturer's model rows.
            GetSmsResultTool.getInstance().getSmsResult("2", msgId, touchDetailsBean.getManufacturers(), new SmsResultListener() {
                @Override
                public void resultListener(int code, String messageJson) {
                    // A reply from an older round sees a different list object and returns without
                    // touching the views.
                    if (round != touchDetailsBeanListGrop) {
                        return;
                    }
                    // Each reply gets its own row list, which is handed to its bean below.
                    childList = new ArrayList<>();
                    loadingLayout.setVisibility(View.GONE);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getChildData()code----->" + code, "message===" + messageJson);
                    try {
                        if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                            JSONObject jsonObject = new JSONObject(messageJson);
                            String resultData = jsonObject.optString("data");
                            JSONArray jsonArray = new JSONArray(resultData);
                            if(jsonArray.length()>0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ModelDetailsBean childData = new ModelDetailsBean(jsonArray.getJSONObject(i).getString("modle"),
                                            jsonArray.getJSONObject(i).getString("channelState"),
                                            jsonArray.getJSONObject(i).getString("onlineState"),
                                            jsonArray.getJSONObject(i).getString("triggerState"));
                                    // Only the first model row of a manufacturer shows the title;
                                    // the rest hide it.
                                    if (i == 0) {
                                        childData.setHideTitle(false);
                                    } else {
                                        childData.setHideTitle(true);
                                    }
                                    childList.add(childData);
                                }
                            }
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "childList----->" + childList.size());
                            touchDetailsBean.setModelDetailsBeanList(childList);
                            touchDetailsBeanListGrop.add(touchDetailsBean);

                            // The sizes match only after every manufacturer's reply succeeded; for
                            // example with 3 manufacturers answering in the order 2, 3, 1, the
                            // third add makes 3 == 3. If one reply fails, the count never
                            // completes and the fail view stays.
                            if (touchDetailsBeanList.size() == touchDetailsBeanListGrop.size()) {
                                // The order comes from TouchDetailsBean's natural ordering, not
                                // from reply order.
                                Collections.sort(touchDetailsBeanListGrop);
                                adapter = new InterceptDetailsAdapter(touchDetailsBeanListGrop);
                                recyclerViewInterceptDetails.setAdapter(adapter);
                                // Hides a fail view left over from an earlier failed attempt.
                                networkFailLayout.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            setFailView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setFailView();
                        LogUtils.d("ExceptionFlashTestTask", "getChildData() e=" + e);
                    }
                }
            });
        }
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // The list is null until the first manufacturer list has been handled.
                if (touchDetailsBeanListGrop != null) {
                    touchDetailsBeanListGrop.clear();
                }
                setData();
                // The refresh spinner stops at once and does not wait for the new requests; the
                // loading view shows their progress instead.
                refresh.finishRefresh(true);/*传入false表示刷新失败*/
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    /**
     * 设置数据获取失败的视图
     */
    public void setFailView() {
        // Used by both request stages and by any parse error.
        loadingLayout.setVisibility(View.GONE);
        networkFailLayout.setVisibility(View.VISIBLE);
        networkFailImage.setImageResource(R.mipmap.no_network);
        networkFailText.setText(getString(R.string.cl_no_network));
        networkFailTip.setText(getString(R.string.cl_network_fail_tip));
    }

}
