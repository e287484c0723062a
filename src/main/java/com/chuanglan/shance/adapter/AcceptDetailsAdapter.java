package com.chuanglan.shance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.ModelDetailsBean;
import com.chuanglan.shance.bean.TouchDetailsBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.chuanglan.shance.view.CircleProgressBar;

import java.util.List;

/**
 * Expandable list whose groups are TouchDetailsBean items and whose children are ModelDetailsBean
 * items. Groups come from the list given to the constructor.
 */
public class AcceptDetailsAdapter extends BaseExpandableRecyclerViewAdapter<TouchDetailsBean, ModelDetailsBean, AcceptDetailsAdapter.GroupVH, AcceptDetailsAdapter.ChildVH> {

    private List<TouchDetailsBean> mList;

    public AcceptDetailsAdapter(List<TouchDetailsBean> list) {
        // Held by reference, so later changes by the caller show up in getGroupCount and
        // getGroupItem.
        mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public TouchDetailsBean getGroupItem(int position) {
        return mList.get(position);
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accept_details_child, parent, false));
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accept_details_group, parent, false));
    }

    @Override
    public void onBindChildViewHolder(ChildVH childViewHolder, TouchDetailsBean group, ModelDetailsBean child) {
        // Only "0" and "1" have their own labels. Any other value, null included, shows failure.
        String cstate = child.getChannelState();
        if ("0".equals(cstate)) {
            childViewHolder.tvSmsStatus.setText("未知");
        } else if ("1".equals(cstate)) {
            childViewHolder.tvSmsStatus.setText("到达");
        } else {
            childViewHolder.tvSmsStatus.setText("失败");
        }
        String ostate = child.getOnlineState();
        // Only "0" shows offline. Every other value, null included, shows online.
        if ("0".equals(ostate)) {
            childViewHolder.tvEquipmentStatus.setText("下线");
        } else {
            childViewHolder.tvEquipmentStatus.setText("在线");
        }

        // Must run after the SMS status, because any state but "0" overwrites it with the arrived
        // label.
        String tstate = child.getTriggerState();
        if ("0".equals(tstate)) {
            childViewHolder.tvInterceptionStatus.setText("拦截");
            childViewHolder.tvInterceptionStatus.setTextColor(0xFFF95568);
        } else {
            childViewHolder.tvInterceptionStatus.setText("触达");
            childViewHolder.tvInterceptionStatus.setTextColor(0xFF34C38B);
            childViewHolder.tvSmsStatus.setText("到达");
        }
        childViewHolder.tvDeviceName.setText(child.getModle());
       // Holders are reused, so visibility is set in both branches.
       if (child.isHideTitle()) {
           childViewHolder.linearLayoutChildTitle.setVisibility(View.GONE);
       } else {
           childViewHolder.linearLayoutChildTitle.setVisibility(View.VISIBLE);
       }
    }

    @Override
    public void onBindGroupViewHolder(GroupVH groupViewHolder, TouchDetailsBean group, boolean expand) {
        // INVISIBLE keeps the icon's space, so rows with and without an arrow stay aligned.
        if (group.isExpandable()) {
            groupViewHolder.imageFold.setVisibility(View.VISIBLE);
            groupViewHolder.imageFold.setImageResource(expand ? R.mipmap.cl_pack_up : R.mipmap.cl_spread);
        } else {
            groupViewHolder.imageFold.setVisibility(View.INVISIBLE);
        }
        // Reset on each bind because a recycled holder may still show the other view.
        groupViewHolder.rankImage.setVisibility(View.VISIBLE);
        groupViewHolder.tvRank.setVisibility(View.GONE);
        // Ranks 1 to 3 show a medal image. Any other rank shows its number as text.
        if (group.getRank() == 1) {
            groupViewHolder.rankImage.setImageResource(R.mipmap.first);
        } else if (group.getRank() == 2) {
            groupViewHolder.rankImage.setImageResource(R.mipmap.second);
        } else if (group.getRank() == 3) {
            groupViewHolder.rankImage.setImageResource(R.mipmap.three);
        } else {
            groupViewHolder.rankImage.setVisibility(View.GONE);
            groupViewHolder.tvRank.setVisibility(View.VISIBLE);
        }
        groupViewHolder.tvNumber.setText(group.getPhoneProportion());
        // A scale of 10000 keeps two decimals of a percent. For example, rate "0.8523" gives
        // progress 8523, and 85.23 is passed to keepDecimals.
        groupViewHolder.circleProgressBar.setMaxProgress(10000);
        groupViewHolder.tvRank.setText(group.getRank() + "");
        // getAcceptRate must be numeric text. Null or any other text throws here.
        String rate = UserInfoUtils.keepDecimals(Float.valueOf(group.getAcceptRate())*100);
        groupViewHolder.tvRate.setText(rate + "%");
        groupViewHolder.tvManufacturers.setText(UserInfoUtils.getBrandName(group.getManufacturers()));
        int progress = (int) (Float.parseFloat(group.getAcceptRate()) * 10000);
        groupViewHolder.circleProgressBar.setProgress(progress);
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "setProgress----->" + progress,group.getAcceptRate()+"");
        LogUtils.e(ConfigConstants.FLASH_TEST_TAG,"rank="+group.getRank());
    }

    static class ChildVH extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        TextView tvSmsStatus;
        TextView tvInterceptionStatus;
        TextView tvEquipmentStatus;
        LinearLayout linearLayoutChildTitle;
        ChildVH(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.cl_device_name);
            tvSmsStatus = itemView.findViewById(R.id.cl_sms_status);
            tvInterceptionStatus = itemView.findViewById(R.id.cl_interception_status);
            tvEquipmentStatus = itemView.findViewById(R.id.cl_equipment_status);
            linearLayoutChildTitle = itemView.findViewById(R.id.cl_accept_details_child_title);
        }
    }

    static class GroupVH extends BaseGroupViewHolder {
        TextView tvRank;
        ImageView rankImage;
        TextView tvRate;
        TextView tvManufacturers;
        CircleProgressBar circleProgressBar;
        ImageView imageFold;
        TextView tvNumber;

        GroupVH(View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.cl_rank);
            tvRate = itemView.findViewById(R.id.cl_details_rate);
            rankImage = itemView.findViewById(R.id.cl_rank_image);
            tvManufacturers = itemView.findViewById(R.id.cl_manufacturers);
            circleProgressBar = itemView.findViewById(R.id.cl_custom_progress);
            imageFold = itemView.findViewById(R.id.cl_fold_image);
            tvNumber = itemView.findViewById(R.id.cl_model_details_number);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean expanded) {
            // Uses the same icon mapping as onBindGroupViewHolder, for toggles made without a
            // rebind.
            imageFold.setImageResource(expanded ? R.mipmap.cl_pack_up : R.mipmap.cl_spread);
        }
    }
}
