/*
 * Binds each ProvinceLimitBean to a row that labels the ISP's average response and shows that
 * average in milliseconds. The list is kept by reference and read by position. Apart from the
 * appended suffixes, the adapter adds no click handling or formatting.
 */
package com.chuanglan.shance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.ProvinceLimitBean;

import java.util.List;

/**
 * Module description: 均值汇总
 */
public class PingAverageCostAdapter extends RecyclerView.Adapter<PingAverageCostAdapter.PingAverageCostHolder> {

    private List<ProvinceLimitBean> provinceLimitBeanList;

    public PingAverageCostAdapter(List<ProvinceLimitBean> provinceLimitBeanList) {

        this.provinceLimitBeanList = provinceLimitBeanList;
    }

    @Override
    public PingAverageCostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ping_average_cost, null);

        return new PingAverageCostHolder(view);
    }

    @Override
    public void onBindViewHolder(PingAverageCostHolder holder, int position) {

        ProvinceLimitBean pingLimitBean = provinceLimitBeanList.get(position);

        // The fixed suffix 平均响应 follows the ISP name, so each row reads as that ISP's average
        // response.
        holder.pingAverageTitle.setText(pingLimitBean.getIspName() + "平均响应");

        // The cost is shown as received with ms appended. No rounding or unit conversion happens
        // here.
        holder.pingAverageCost.setText(pingLimitBean.getAvgCost() + "ms");
    }

    @Override
    public int getItemCount() {

        // The row count follows the held list directly, so an empty list shows no rows.
        return provinceLimitBeanList.size();
    }

    public class PingAverageCostHolder extends RecyclerView.ViewHolder {

        private TextView pingAverageTitle;

        private TextView pingAverageCost;

        public PingAverageCostHolder(View view) {
            super(view);

            pingAverageTitle = view.findViewById(R.id.cl_ping_average_title);

            pingAverageCost = view.findViewById(R.id.cl_ping_average_cost);
        }
    }
}
