/*
 * Shows the account's recharge records as a paged list with pull-to-refresh and load-more. Both
 * gestures end up in getRechargeDetailsData. It signs the request parameters and lets only one
 * call run at a time through pendingCall. On a reply it appends the parsed records to the list
 * that the adapter shares. The page field holds the next page to request and pageTotal holds the
 * server's page count, so load-more stops once page is greater than pageTotal. setFailView shows
 * the empty or network-error view, but only for first-page requests.
 */
package com.chuanglan.shance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.adapter.RechargeDetailsAdapter;
import com.chuanglan.shance.bean.RechargeDetailsBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.http.FlashTestCallBack;
import com.chuanglan.shance.http.RequestExample;
import com.chuanglan.shance.tools.SPTool;
import com.chuanglan.shance.utils.AbScreenUtils;
import com.chuanglan.shance.utils.LogUtils;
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

/**
 * 充值明细
 **/
public class RechargeDetailsActivity extends BaseActivity {

    private RelativeLayout relativeLayoutBack;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerViewRechargeDetails;
    private RelativeLayout networkFailLayout;
    private ImageView networkFailImage;
    private TextView networkFailText;
    private TextView networkFailTip;
    private View loadingLayout;
    private LinearLayoutManager manager;
    /**
     * Next page number to request. It is set to 1 in initViews and on refresh, and it moves
     * forward only after a reply returns at least one record.
     */
    private int page;
    private int pageSize;
    private int count = 1;
    /**
     * Total page count from the last non-empty reply. It stays 0 until such a reply arrives, so a
     * load-more before the first reply sees 1 > 0 and reports that there is no more data.
     */
    private int pageTotal;
    /**
     * The adapter holds this same list object, so it is changed in place and then followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<RechargeDetailsBean> rechargeDetailsBeanList;
    private RequestExample example = new RequestExample();
    private RechargeDetailsAdapter rechargeDetailsAdapter;
    /** The page request still unanswered, if any; at most one is in flight. */
    private Call<ResponseBody> pendingCall;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);
        // The order matters: setData uses the views found by initViews, and its autoRefresh call
        // starts the first page request.
        initViews();
        setData();
        setListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        relativeLayoutBack = findViewById(R.id.cl_recharge_details_return_root);
        refreshLayout = findViewById(R.id.cl_recharge_details_refreshLayout);
        recyclerViewRechargeDetails = findViewById(R.id.cl_recharge_details_recycler);
        networkFailLayout = findViewById(R.id.cl_shance_network_fail_layout);
        networkFailImage = findViewById(R.id.cl_shance_network_fail_image);
        networkFailText = findViewById(R.id.cl_shance_network_fail_text);
        networkFailTip = findViewById(R.id.cl_shance_network_fail_tip);
        loadingLayout = findViewById(R.id.cl_shance_loading_layout_item);

        page = 1;
        // Every request asks for 10 records. The end of paging is decided by pageTotal, not by
        // this size.
        pageSize = 10;
    }

    /**
     * 填充数据
     */
    private void setData(){
        rechargeDetailsBeanList = new ArrayList<>();
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewRechargeDetails.setLayoutManager(manager);
        rechargeDetailsAdapter = new RechargeDetailsAdapter(rechargeDetailsBeanList);
        recyclerViewRechargeDetails.setAdapter(rechargeDetailsAdapter);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                try{
                    page = 1;
                    rechargeDetailsBeanList.clear();
                    getRechargeDetailsData(String.valueOf(page));
                    // The refresh header closes as soon as the request is queued, not when the
                    // reply arrives; the loading view covers the wait.
                    refreshLayout.finishRefresh(true);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                try{
                    // Example: with totalPages 3, three non-empty replies move page from 1 to 4,
                    // and the next pull sees 4 > 3 and stops with a toast.
                    if(page > pageTotal){
                        refreshLayout.finishLoadMore(true);
                        AbScreenUtils.showToast(getApplicationContext(), "暂无更多的数据啦");
                        return;
                    }
                    LogUtils.e(ConfigConstants.FLASH_TEST_TAG,"page="+page,"count="+count);
                    // If a page is still unanswered, this call returns at once and the indicator
                    // closes without new data.
                    getRechargeDetailsData(String.valueOf(page));
                    refreshLayout.finishLoadMore(true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Starts the first load through the refresh listener, so page 1 is fetched with the
        // loading view shown.
        refreshLayout.autoRefresh();
    }

    /**
     * 设置监听
     */
    private void setListeners(){
        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    /**
     * 获取充值明细
     * @param page 页码
     */
    private void getRechargeDetailsData(final String page) {
        // A first-page request drops any unanswered page, resets the list and the page counter
        // and shows the full-screen loading view; later pages append without it, and wait while a
        // page is still unanswered.
        if("1".equals(page)){
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            rechargeDetailsBeanList.clear();
            rechargeDetailsAdapter.notifyDataSetChanged();
            this.page = 1;
            loadingLayout.setVisibility(View.VISIBLE);
        } else if (pendingCall != null) {
            return;
        }
        // The signature below covers the timestamp, account, page, size and token together.
        String time = System.currentTimeMillis() + "";
        final String accountNo = SPTool.getString(getApplicationContext(), "accountNo", "");
        String token = SPTool.getString(getApplicationContext(), "token", "");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountNo", accountNo);
        map.put("pageNum", page);
        map.put("pageSize", String.valueOf(pageSize));
        map.put("time", time);
        map.put("token", token);
        // The key is the MD5 of the lowercased package signature. The same five values are then
        // passed one by one to the request.
        String sign = SignUtils.getSign(map,SignUtils.md5(SignUtils.getPackageSign(getApplicationContext()).toLowerCase()));
        // The call is stored before it is enqueued so the callbacks can tell whether they belong
        // to the current request.
        pendingCall = example.getRechargeDetailsList(accountNo, page,  String.valueOf(pageSize), time, sign, token);
        pendingCall.enqueue(new FlashTestCallBack<ResponseBody>(RechargeDetailsActivity.this){
            @Override public void onSuccess(Call<ResponseBody> call, String json) {
                // A reply to a call that was cancelled or replaced by a newer page-1 request is
                // dropped, so an old page is never appended after a refresh.
                if (call != pendingCall) {
                    return;
                }
                pendingCall = null;
                try{
                    // The loading view is hidden before parsing, so it goes away for every current
                    // reply, including one with an error code.
                    loadingLayout.setVisibility(View.GONE);
                    JSONObject jsonObject  = new JSONObject(json);
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"getRechargeDetailsData()====json==" + jsonObject.toString());
                    int retCode = jsonObject.optInt("retCode");
                    String retMsg = jsonObject.optString("retMsg");
                    if(retCode == 0){
                        Gson gson = new Gson();
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // If the data object is missing, this line throws and control goes to the
                        // catch block, which shows the generic error toast.
                        JSONArray array = dataObject.optJSONArray("tlist");
                        if (array != null && array.length() > 0){
                            for(int i = 0;i < array.length();i++){
                                RechargeDetailsBean rechargeDetailsBean = gson.fromJson(array.getJSONObject(i).toString(), RechargeDetailsBean.class);
                                rechargeDetailsBeanList.add(rechargeDetailsBean);
                            }
                            networkFailLayout.setVisibility(View.GONE);
                            pageTotal = dataObject.optInt("totalPages");
                            // The field moves forward only for a non-empty page, so an empty or
                            // failed page is requested again on the next load-more.
                            RechargeDetailsActivity.this.page++;
                            rechargeDetailsAdapter.notifyDataSetChanged();
                        }else {
                            // An empty page shows the empty view only when it is page 1. For later
                            // pages, setFailView just hides the loading view.
                            setFailView(page, "1");
                        }
                    }else {
                        // A non-zero retCode shows the server's message and leaves both the list
                        // and the page counter unchanged.
                        AbScreenUtils.showToast(getApplicationContext(), retMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.d("ExceptionFlashTestTask", "getRechargeDetailsData() e=" + e);
                    AbScreenUtils.showToast(getApplicationContext(), getString(R.string.cl_shance_exception));
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override public void onFailure(Call<ResponseBody> call, Throwable e) {
                if (call != pendingCall) {
                    return;
                }
                pendingCall = null;
                LogUtils.d(ConfigConstants.FLASH_TEST_TAG,"getHistoryData()====onFailure()call=" + e.toString());
                // page here is the request's own page string, not the field, so only a failed
                // first page brings up the network-error view.
                setFailView(page, "2");
            }
        });


    }

    /**
     * 没有数据的时候显示的视图
     * @param failType
     * 1--没有数据
     * 2--网络异常
     */
    public void setFailView(String page, String failType){
        loadingLayout.setVisibility(View.GONE);
        if("1".equals(page)){
            //第一页显示空视图
            networkFailLayout.setVisibility(View.VISIBLE);
            if("1".equals(failType)){
                networkFailImage.setImageResource(R.mipmap.empty_content);
                networkFailText.setText(getString(R.string.cl_empty_content));
                networkFailTip.setVisibility(View.GONE);
            }else {
                networkFailImage.setImageResource(R.mipmap.no_network);
                networkFailText.setText(getString(R.string.cl_no_network));
                networkFailTip.setText(getString(R.string.cl_network_fail_tip));
                networkFailTip.setVisibility(View.VISIBLE);
            }
        }
    }

}
