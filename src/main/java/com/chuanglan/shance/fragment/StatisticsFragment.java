/*
 * Shows the account's detection history as a paged list with pull-to-refresh and load-more.
 * setData wires the list, adapter and refresh callbacks, then starts an automatic refresh. Every
 * page request goes through getHistoryData, which signs the parameters, enqueues one call and, on
 * a response, appends the parsed records to the list the adapter shares and advances the page
 * counter. The page and count fields gate load-more, and pendingCall keeps at most one request in
 * flight. setFailView shows an empty-content or no-network panel only when the first page fails.
 */
package com.chuanglan.shance.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.activity.DetectionResultActivity;
import com.chuanglan.shance.activity.ShowAllActivity;
import com.chuanglan.shance.adapter.TestHistoryAdapter;
import com.chuanglan.shance.bean.HistoryDataBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.MultiClickUtils;
import com.chuanglan.shance.utils.SignUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class StatisticsFragment extends BaseFragment {


    /**
     * This is the same list instance handed to the adapter in setData, so rows change by mutating
     * it and calling notifyDataSetChanged, never by replacing it.
     */
    private List<HistoryDataBean> historyDataBeanList;
    private RecyclerView recyclerViewHistory;
    private RefreshLayout refreshLayout;
    private TestHistoryAdapter testHistoryAdapter;
    /** The page request still unanswered, if any; at most one is in flight. */
    private Call<ResponseBody> pendingCall;
    private LinearLayoutManager manager;
    /**
     * Number of the next page to request; it is reset to 1 for a fresh load and incremented only
     * after a page returns non-empty data.
     */
    private int page;
    private int pageSize;
    /**
     * Total page count from the last successful response; starting at 1 lets load-more ask for
     * page 1 before any answer has arrived.
     */
    private int count = 1;
    /**
     * Value of the response's data.page key, which the code treats as the total record count when
     * it derives count.
     */
    private int pageTotal;
    //请求类
    private RequestExample example = new RequestExample();
    private RelativeLayout networkFailLayout;
    private View loadingLayout;
    private ImageView networkFailImage;
    private TextView networkFailText;
    private TextView networkFailTip;
    private TextView tryAgainTv;

    @Override
    protected void initView(View view) {
        recyclerViewHistory = view.findViewById(R.id.cl_test_history);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        loadingLayout = view.findViewById(R.id.cl_shance_loading_layout_item);
        networkFailLayout = view.findViewById(R.id.cl_shance_network_fail_layout);
        networkFailImage = view.findViewById(R.id.cl_shance_network_fail_image);
        networkFailText = view.findViewById(R.id.cl_shance_network_fail_text);
        networkFailTip = view.findViewById(R.id.cl_shance_network_fail_tip);
        tryAgainTv = view.findViewById(R.id.cl_try_again);
        // Paging starts at page 1 with ten records per page; pageSize is also the divisor when
        // count is derived.
        page = 1;
        pageSize = 10;

    }

    @Override
    protected void setData() {
        //页面初始化的时候隐藏网络异常页面
        networkFailLayout.setVisibility(View.GONE);
        historyDataBeanList = new ArrayList<HistoryDataBean>();
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewHistory.setLayoutManager(manager);
        testHistoryAdapter = new TestHistoryAdapter(getActivity(), historyDataBeanList);
        //历史记录适配器
        recyclerViewHistory.setAdapter(testHistoryAdapter);
        refreshLayout.setEnableAutoLoadMore(true);
        // Refresh restarts from page 1 and clears the list before the request, so stale rows never
        // mix with new ones; finishRefresh runs right after enqueueing, so the refresh indicator
        // stops before the response arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                try {
                    page = 1;
                    historyDataBeanList.clear();
                    getHistoryData("" + page);
                    refreshLayout.finishRefresh(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                try {
                    // Loads more only while page has not passed count; e.g. 23 records at 10 per
                    // page give count 3, so pages 2 and 3 load, and page 4 gets the no-more-data
                    // toast.
                    if (page <= count) {
                        LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "page=" + page, "count=" + count);
                        getHistoryData("" + page);
                        refreshLayout.finishLoadMore(true);
                    } else {
                        refreshLayout.finishLoadMore(true);
                        AbScreenUtils.showToast(mContext, "暂无更多的数据啦");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //自动刷新
        refreshLayout.autoRefresh();

    }

    /**
     * 获取历史检测列表方法
     *
     * @param page
     */
    private void getHistoryData(String page) {
        // A first page drops any unanswered page; a later page waits while one is unanswered.
        if ("1".equals(page)) {
            // Any late result from the cancelled call is dropped by the identity check in the
            // callbacks below, because pendingCall is replaced a few lines later.
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            historyDataBeanList.clear();
            testHistoryAdapter.notifyDataSetChanged();
            // Keeps the field in step when page 1 is requested directly, as the retry text does,
            // rather than through onRefresh.
            this.page = 1;
            //转圈页面的显示
            loadingLayout.setVisibility(View.VISIBLE);
        } else if (pendingCall != null) {
            // A load-more while a request is in flight is dropped rather than queued, so the same
            // page number is never requested twice at once.
            return;
        }
        String timestamp = "" + System.currentTimeMillis();
        String accountNo = SPTool.getString(mContext, "accountNo", "");
        String token = SPTool.getString(mContext, "token", "");
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("accountNo", accountNo);
        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize + "");
        paramsMap.put("time", timestamp);
        paramsMap.put("token", token);
        // The signature covers all five map entries and is keyed with the MD5 of the lower-cased
        // package signature, so these values must match exactly what the next call sends.
        String sign = SignUtils.getSign(paramsMap, SignUtils.md5(SignUtils.getPackageSign(mContext).toLowerCase()));
        pendingCall = example.getHistoryList(accountNo, page, pageSize + "", timestamp, sign, token);
        pendingCall.enqueue(new FlashTestCallBack<ResponseBody>(getActivity()) {
            @Override
            public void onSuccess(Call<ResponseBody> call, String json) {
                // Responses from cancelled or replaced calls no longer match pendingCall and are
                // ignored, so they cannot append rows or move page.
                if (call != pendingCall) {
                    return;
                }
                // Cleared before parsing, so load-more is enabled again even if the parsing below
                // throws.
                pendingCall = null;
                try {
                    loadingLayout.setVisibility(View.GONE);
                    JSONObject obj = new JSONObject(json);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getHistoryData()====json==" + obj.toString());
                    int retCode = obj.optInt("retCode");
                    String retMsg = obj.optString("retMsg");

                    if (retCode == 0) {
                        Gson gson = new Gson();
                        JSONObject dataObject = obj.getJSONObject("data");
                        JSONArray pageData = dataObject.getJSONArray("pageData");
                        if (pageData != null && pageData.length() > 0) {
                            for (int i = 0; i < pageData.length(); i++) {
                                JSONObject object = pageData.getJSONObject(i);
                                String strObject = object.toString();

                                HistoryDataBean historyDataBean = gson.fromJson(strObject, HistoryDataBean.class);
                                historyDataBeanList.add(historyDataBean);
                            }
                            networkFailLayout.setVisibility(View.GONE);
                            //总记录数
                            pageTotal = dataObject.optInt("page");
                            //总页数
                            count = (int) Math.ceil((float) pageTotal / (float) pageSize);
                            // Qualified because the parameter page shadows the field; only a
                            // non-empty reply advances it, so an empty page leaves it unchanged
                            // and the next load-more asks for the same page again.
                            StatisticsFragment.this.page++;
                            testHistoryAdapter.notifyDataSetChanged();

                        } else {
                            // Passes the requested page string, so the empty-content panel appears
                            // only when page 1 comes back empty; for a later empty page only the
                            // loading view is hidden.
                            setFailView(page, "1");
                        }
                    } else {
                        // A non-zero retCode shows the server message but leaves the list and any
                        // panel as they were; the loading view was already hidden above.
                        AbScreenUtils.showToast(mContext, retMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("ExceptionFlashTestTask", "getHistoryData() e=" + e);
                    // Malformed JSON or a missing data or pageData key ends up here and, for page
                    // 1, shows the empty-content panel rather than the no-network one.
                    setFailView(page, "1");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (call != pendingCall) {
                    return;
                }
                pendingCall = null;
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getHistoryData()====onFailure()call=" + throwable.toString());
                AbScreenUtils.showToast(mContext, "网络异常，请重试");

                // Type "2" selects the no-network panel, again only when the request was for page
                // 1.
                setFailView(page, "2");
            }
        });
    }

    /**
     * Hides the loading view for any page but shows the failure panel only for page "1": type "1"
     * shows the empty-content image without the tip, and any other type shows the no-network image
     * with its tip; both keep the retry text visible.
     */
    public void setFailView(String page, String type) {
        loadingLayout.setVisibility(View.GONE);
        if ("1".equals(page)) {
            networkFailLayout.setVisibility(View.VISIBLE);
            if ("1".equals(type)) {
                networkFailImage.setImageResource(R.mipmap.empty_content);
                networkFailText.setText(getString(R.string.cl_empty_content));
                networkFailTip.setVisibility(View.GONE);
                tryAgainTv.setVisibility(View.VISIBLE);
            } else {
                networkFailImage.setImageResource(R.mipmap.no_network);
                networkFailText.setText(getString(R.string.cl_no_network));
                networkFailTip.setText(getString(R.string.cl_network_fail_tip));
                networkFailTip.setVisibility(View.VISIBLE);
                tryAgainTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setListener() {
        // Must run after setData, because testHistoryAdapter is null until then and the catch
        // below would swallow the resulting exception, leaving no handlers attached.
        try {
            testHistoryAdapter.setOnItemClickListener(new TestHistoryAdapter.OnItemClickListener() {

                @Override
                public void onClick(int position) {
                    // The position indexes historyDataBeanList directly, which matches the row
                    // because the adapter renders that same list.
                    if (MultiClickUtils.isFastClick(mContext)) {
                        //历史检测详情
                        Intent intent = new Intent(getActivity(), DetectionResultActivity.class);
                        //消息id
                        intent.putExtra("msgId", historyDataBeanList.get(position).getMsgId());
                        //短信内容
                        intent.putExtra("msgContent", historyDataBeanList.get(position).getMsgContent());
                        //短信发送时间
                        intent.putExtra("msgSendTime", historyDataBeanList.get(position).getCreateTime());
                        startActivity(intent);
                    }
                }
            });
            testHistoryAdapter.setOnAllSpanClickListener(new TestHistoryAdapter.OnAllSpanClickListener() {
                @Override
                public void onAllSpanClick(int position) {
                    if (MultiClickUtils.isFastClick(mContext)) {
                        //展开短信内容时的查看全文
                        Intent intent = new Intent(getActivity(), ShowAllActivity.class);
                        intent.putExtra("data", historyDataBeanList.get(position));
                        startActivity(intent);
                    }
                }
            });
            tryAgainTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry calls the first-page load directly, without going through the refresh
                    // layout's own indicator.
                    if (MultiClickUtils.isFastClick(mContext)) {
                        getHistoryData("1");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("ExceptionFlashTestTask", "getHistoryData() e=" + e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_statistics;
    }

}
