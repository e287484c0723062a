/*
 * Builds a two-level list of manufacturers and their models for one message id. setData sends a
 * type "1" request for the manufacturer rows. getChildData then sends one type "2" request per
 * manufacturer and attaches each reply's models to that row. Rows gather in
 * touchDetailsBeanArrayListGrop as replies come back, and only when every row is in is the list
 * sorted and handed to a new AcceptDetailsAdapter. A pull to refresh restarts the whole sequence.
 */
package com.chuanglan.shance.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.adapter.AcceptDetailsAdapter;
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

public class ModelDetailsFragment extends BaseFragment {
    private RecyclerView recyclerViewAcceptDetails;
    private AcceptDetailsAdapter adapter;
    private List<ModelDetailsBean> childList;
    /**
     * Rows of the current round in the order their replies arrived. A new list replaces it at the
     * start of each round, and the identity check in each callback compares against it.
     */
    private ArrayList<TouchDetailsBean> touchDetailsBeanArrayListGrop;
    private RefreshLayout refreshLayout;
    private String msgId;

    @Override
    protected void initView(View view) {
        recyclerViewAcceptDetails = view.findViewById(R.id.cl_accept_details_rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerViewAcceptDetails.setLayoutManager(new LinearLayoutManager(mContext));

        // msgId is read once here, and every refresh reuses it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            msgId = bundle.getString("msgId");
        }
        // Only pull to refresh is used; loading more at the bottom is turned off.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void setData() {
        // Without an id nothing is requested, and the list stays as it was.
        if(StringUtils.isNotEmpty(msgId)){
            GetSmsResultTool.getInstance().getSmsResult("1", msgId, "", new SmsResultListener() {
                @Override
                public void resultListener(int code, String result) {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "ModelDetails()code----->" + code, "message===" + result);
                    try {
                        if(ConfigConstants.NET_REQUEST_SUCCESS == code){
                            JSONObject js = new JSONObject(result);
                            String info = js.optString("data");
                            JSONArray jsonArray = new JSONArray(info);
                            ArrayList<TouchDetailsBean> touchDetailsBeanArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each row gets its 1-based position in the reply along with the
                                // manufacturer, success rate and phone proportion strings. A
                                // missing key throws, so getChildData is never reached for that
                                // reply.
                                TouchDetailsBean touchDetailsBean = new TouchDetailsBean(i + 1, jsonArray.getJSONObject(i).getString("manufacturer"),
                                        jsonArray.getJSONObject(i).getString("successRate"), jsonArray.getJSONObject(i).getString("phoneProportion"));
                                touchDetailsBeanArrayList.add(touchDetailsBean);
                                LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "phoneProportion===" + jsonArray.getJSONObject(i).getString("phoneProportion"));
                            }
                            getChildData(touchDetailsBeanArrayList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("ExceptionFlashTestTask", "ModelDetailsFragment() e=" + e);
                    }
                }
            });
        }
    }

    private void getChildData(ArrayList<TouchDetailsBean> touchDetailsBeanArrayList) {
        touchDetailsBeanArrayListGrop = new ArrayList<>();
        // Replies of an earlier round are dropped, so they never count toward this one.
        final ArrayList<TouchDetailsBean> round = touchDetailsBeanArrayListGrop;
        // Rows are added to the round list in the order their replies reach the add below, so they
        // are sorted only once all of them are in.
        for (int i = 0; i < touchDetailsBeanArrayList.size(); i++) {
            TouchDetailsBean touchDetailsBean = touchDetailsBeanArrayList.get(i);
            // The manufacturer name goes in as the third argument, where the other requests pass
            // an empty string.
            GetSmsResultTool.getInstance().getSmsResult("2", msgId, touchDetailsBean.getManufacturers(), new SmsResultListener() {
                @Override
                public void resultListener(int code, String result) {
                    if (round != touchDetailsBeanArrayListGrop) {
                        return;
                    }
                    // childList is a field, but each reply assigns it a new list, so every row
                    // keeps its own model list.
                    childList = new ArrayList<>();
                    try {
                        if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                            JSONObject js = new JSONObject(result);
                            String info = js.optString("data");
                            JSONArray jsonArray = new JSONArray(info);
                            if (jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    ModelDetailsBean modelDetailsBean = new ModelDetailsBean(jsonArray.getJSONObject(j).getString("modle"),
                                            jsonArray.getJSONObject(j).getString("channelState"), jsonArray.getJSONObject(j).getString("onlineState"),
                                            jsonArray.getJSONObject(j).getString("triggerState"));
                                    // Only the first model in each reply keeps its title: three
                                    // models get false, true, true.
                                    if (j == 0) {
                                        modelDetailsBean.setHideTitle(false);
                                    } else {
                                        modelDetailsBean.setHideTitle(true);
                                    }
                                    childList.add(modelDetailsBean);
                                }
                            }
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "childList----->" + childList.size());
                        }
                        // This line is also reached when the code is not a success. In that case
                        // the row gets an empty model list but still counts toward completion.
                        touchDetailsBean.setModelDetailsBeanList(childList);
                        touchDetailsBeanArrayListGrop.add(touchDetailsBean);
                        // Completion is counted by size: with three manufacturers, the adapter is
                        // built on the third reply that reaches this line. A reply that throws
                        // before the add is never counted, so the list is not shown for that
                        // round.
                        if (touchDetailsBeanArrayList.size() == touchDetailsBeanArrayListGrop.size()) {
                            // Collections.sort needs its elements to be Comparable, so the order
                            // comes from TouchDetailsBean itself.
                            Collections.sort(touchDetailsBeanArrayListGrop);

                            // Each completed round gets a fresh adapter instead of updating an
                            // existing one.
                            adapter = new AcceptDetailsAdapter(touchDetailsBeanArrayListGrop);
                            recyclerViewAcceptDetails.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("ExceptionFlashTestTask", "getChildData() e=" + e);
                    }
                }
            });
        }

    }


    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The old round's list is cleared before setData. getChildData later swaps in a
                // new list, so late replies from the old round fail the identity check.
                if (touchDetailsBeanArrayListGrop != null) {
                    touchDetailsBeanArrayListGrop.clear();
                }
                setData();
                // finishRefresh runs right after the requests are sent, not when they complete.
                refreshLayout.finishRefresh(true);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_model_details;
    }
}
