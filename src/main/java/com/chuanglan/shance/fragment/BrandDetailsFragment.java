/*
 * Shows per-manufacturer success rates for one message id as a vertical list, headed by a summary
 * row. initView builds an empty list and hands it to the adapter. setData reads the id from the
 * fragment arguments and sends a type "3" request through GetSmsResultTool. That request's
 * callback refills the same list and notifies the adapter, and a pull to refresh empties the list
 * on screen and sends the request again.
 */
package com.chuanglan.shance.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.adapter.BrandDetailsAdapter;
import com.chuanglan.shance.bean.BrandDetailsBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.listener.SmsResultListener;
import com.chuanglan.shance.tools.GetSmsResultTool;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandDetailsFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView brandRecyclerView;
    /**
     * Rows behind the adapter. They are refilled in place on every successful reply, with the
     * summary row always at index 0.
     */
    private List<BrandDetailsBean> brandDetailsBeanList;
    private BrandDetailsAdapter adapter;
    private LinearLayoutManager manager;
    private String msgId;

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.cl_brand_refreshLayout);
        brandRecyclerView = view.findViewById(R.id.cl_brand_details_rv);
        
        brandDetailsBeanList = new ArrayList<>();

        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        brandRecyclerView.setLayoutManager(manager);

        adapter = new BrandDetailsAdapter(brandDetailsBeanList);
        brandRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void setData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, msgId stays null and getBrandDetails then sends nothing.
            msgId = bundle.getString("msgId");
        }
        getBrandDetails();
    }

    private void getBrandDetails() {
        // An empty or missing id skips the request and leaves the list as it is.
        if(StringUtils.isNotEmpty(msgId)){
            GetSmsResultTool.getInstance().getSmsResult("3", msgId, "", new SmsResultListener() {
                @Override
                public void resultListener(int code, String result) {
                    LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getBrandDetails()code----->" + code, "message===" + result);
                    try {
                        if (ConfigConstants.NET_REQUEST_SUCCESS == code) {
                            JSONObject js = new JSONObject(result);
                            String info = js.optString("data");
                            JSONArray jsonArray = new JSONArray(info);

                            float totalSuccessRate = 0;
                            // The list is cleared only after the data array has parsed, so a reply
                            // that fails to parse leaves whatever rows the list already held.
                            brandDetailsBeanList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BrandDetailsBean brandDetailsBean = new BrandDetailsBean(jsonArray.getJSONObject(i).getString("manufacturer"),
                                        jsonArray.getJSONObject(i).getString("successRate"));
                                brandDetailsBeanList.add(brandDetailsBean);
                                // Rates are summed as floats from the same strings shown in the
                                // rows. A value that is not a number throws here; the exception is
                                // logged below and the adapter is not notified for this reply.
                                totalSuccessRate = totalSuccessRate + Float.parseFloat(jsonArray.getJSONObject(i).getString("successRate"));
                            }
                            // Summary row carrying the summed rate: rows with "0.5" and "0.3" give
                            // "0.8", and an empty data array gives "0.0".
                            BrandDetailsBean brandDetailsBean = new BrandDetailsBean("手机", String.valueOf(totalSuccessRate));
                            brandDetailsBeanList.add(0,brandDetailsBean);
                            LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "getBrandDetails()brandDetailsBeanList" + brandDetailsBeanList.size(), brandDetailsBeanList.get(0).toString());
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("ExceptionFlashTestTask", "getBrandDetails() e=" + e);
                    }
                }
            });
        }

    }

    @Override
    protected void setListener() {
        // Clearing first shows an empty list until the new reply has been applied.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (brandDetailsBeanList != null) {
                    brandDetailsBeanList.clear();
                    adapter.notifyDataSetChanged();
                }
                // finishRefresh below is called right after the request is sent, not from the
                // callback.
                getBrandDetails();
                refreshLayout.finishRefresh(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brand_details;
    }
}
