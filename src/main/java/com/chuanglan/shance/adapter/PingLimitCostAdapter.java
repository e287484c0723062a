/*
 * Shows, for each ISP in the ProvinceLimitBean list, the fastest and slowest node with their
 * costs. A title layout appears only above the first row, so the list reads as one table with a
 * single heading. Each bind sets the text for the ISP, the min and max costs and the node names,
 * then decides the title's visibility from the position alone.
 */
package com.chuanglan.shance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.ProvinceLimitBean;

import java.util.List;

/**
 * Module description: 极限
 */
public class PingLimitCostAdapter extends RecyclerView.Adapter<PingLimitCostAdapter.PingLimitCostHolder> {

    private List<ProvinceLimitBean> provinceLimitBeanList;

    public PingLimitCostAdapter(List<ProvinceLimitBean> provinceLimitBeanList) {

        this.provinceLimitBeanList = provinceLimitBeanList;
    }

    @Override
    public PingLimitCostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ping_limit_cost, null);

        return new PingLimitCostHolder(view);
    }

    @Override
    public void onBindViewHolder(PingLimitCostHolder holder, int position) {

        ProvinceLimitBean provinceLimitBean = provinceLimitBeanList.get(position);

        holder.pingLimitTitle.setText(provinceLimitBean.getIspName());

        // The cost becomes text with an ms suffix, so 35 is shown as 35ms. The max cost below is
        // built the same way.
        holder.pingLimitCostMin.setText("" + provinceLimitBean.getMinNodeCost() + "ms");

        holder.pingLimitProvinceMin.setText(provinceLimitBean.getMinNodeName());

        holder.pingLimitCostMax.setText("" + provinceLimitBean.getMaxNodeCost() + "ms");

        holder.pingLimitProvinceMax.setText(provinceLimitBean.getMaxNodeName());

        // Visibility is set in both branches because holders are recycled. Without the else
        // branch, a holder first bound at position 0 would keep its title showing when it is
        // reused further down.
        if (position == 0) {

            holder.pingLimitTitleLayout.setVisibility(View.VISIBLE);
        } else {

            holder.pingLimitTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        return provinceLimitBeanList.size();
    }

    public class PingLimitCostHolder extends RecyclerView.ViewHolder {

        private TextView pingLimitTitle;

        private TextView pingLimitCostMin;

        private TextView pingLimitCostMax;

        private TextView pingLimitProvinceMin;

        private TextView pingLimitProvinceMax;

        /**
         * Wraps the heading that is shown only on the first row.
         */
        private LinearLayout pingLimitTitleLayout;

        public PingLimitCostHolder(View view) {
            super(view);

            pingLimitTitle = view.findViewById(R.id.cl_ping_limit_title);

            pingLimitCostMin = view.findViewById(R.id.cl_ping_limit_cost_min);

            pingLimitCostMax = view.findViewById(R.id.cl_ping_limit_cost_max);

            pingLimitProvinceMin = view.findViewById(R.id.cl_ping_limit_province_min);

            pingLimitProvinceMax = view.findViewById(R.id.cl_ping_limit_province_max);

            pingLimitTitleLayout = view.findViewById(R.id.cl_ping_limit_title_layout);
        }
    }
}
