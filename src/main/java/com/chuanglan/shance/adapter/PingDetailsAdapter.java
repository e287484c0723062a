/*
 * Fills one row per PingDetailsBean with a node's name, its IP, its packet loss and its average
 * cost, adding percent and millisecond units to the last two. Rows are read from the held list by
 * position. Every field is set on every bind, so recycled holders carry nothing over from an
 * earlier row.
 */
package com.chuanglan.shance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.PingDetailsBean;

import java.util.List;

/**
 * Module description: 节点详情
 */
public class PingDetailsAdapter extends RecyclerView.Adapter<PingDetailsAdapter.PingDetailsHolder> {

    /**
     * Held by reference, so the owner must notify the adapter after changing it.
     */
    private List<PingDetailsBean> pingDetailsBeanList;

    public PingDetailsAdapter(List<PingDetailsBean> pingDetailsBeanList) {

        this.pingDetailsBeanList = pingDetailsBeanList;
    }

    @Override
    public PingDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ping_detalis_cost, null);

        return new PingDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(PingDetailsHolder holder, int position) {

        PingDetailsBean pingDetailsBean = pingDetailsBeanList.get(position);

        holder.pingDetailsNodeName.setText(pingDetailsBean.getNodeName());

        holder.pingDetailsIp.setText(pingDetailsBean.getIp());

        // Packet loss is shown as received with a percent sign appended, so a value of 2 reads 2%.
        // It is not scaled here.
        holder.pingDetailsPacketLoss.setText(pingDetailsBean.getPacketLoss() + "%");

        // The average cost gets an ms suffix and is not rounded.
        holder.pingDetailsAverageCost.setText(pingDetailsBean.getAvgCost() + "ms");
    }

    @Override
    public int getItemCount() {

        return pingDetailsBeanList.size();
    }

    public class PingDetailsHolder extends RecyclerView.ViewHolder {

        private TextView pingDetailsNodeName;

        private TextView pingDetailsIp;

        private TextView pingDetailsPacketLoss;

        private TextView pingDetailsAverageCost;

        public PingDetailsHolder(View view) {
            super(view);

            pingDetailsNodeName = view.findViewById(R.id.cl_ping_node_name);

            pingDetailsIp = view.findViewById(R.id.cl_ping_ip);

            pingDetailsPacketLoss = view.findViewById(R.id.cl_ping_packet_lost);

            pingDetailsAverageCost = view.findViewById(R.id.cl_ping_details_average_cost);
        }
    }
}
