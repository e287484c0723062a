/*
 * Fills a two-level expandable list whose groups are TouchDetailsBean entries from the given list
 * and whose children are ModelDetailsBean entries. The base adapter decides which rows are groups
 * or children and which groups are open; this class only supplies counts, inflates rows and binds
 * them. A group row shows a fold icon, an acceptance rate coloured blue only at exactly 100.00, a
 * phone proportion and a brand name. A child row turns string state codes into Chinese labels for
 * SMS arrival, device online state and interception.
 */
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

import java.util.List;

public class InterceptDetailsAdapter extends BaseExpandableRecyclerViewAdapter<TouchDetailsBean,
        ModelDetailsBean, InterceptDetailsAdapter.GroupVH, InterceptDetailsAdapter.ChildVH> {
    /**
     * Kept by reference, so the group count and items always reflect the caller's current list.
     */
    private List<TouchDetailsBean> mList;

    public InterceptDetailsAdapter(List<TouchDetailsBean> list) {
        this.mList = list;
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
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intercept_details_group,
                parent, false));
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intercept_details_child,
                parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, TouchDetailsBean groupItem, boolean expand) {
        // INVISIBLE keeps the icon's space in the layout for groups that cannot expand. Both
        // branches are needed because recycled holders keep their old visibility.
        if (groupItem.isExpandable()) {
            holder.imageFold.setVisibility(View.VISIBLE);
            // Sets the icon from the current expand state on every bind. Later toggles are handled
            // by GroupVH.onExpandStatusChanged.
            holder.imageFold.setImageResource(expand ? R.mipmap.cl_pack_up : R.mipmap.cl_spread);
        } else {
            holder.imageFold.setVisibility(View.INVISIBLE);
        }


        String rate = UserInfoUtils.keepDecimals(Float.valueOf(groupItem.getAcceptRate()) * 100);
        // The match depends on keepDecimals giving exactly "100.00". An acceptRate of "1" is blue
        // only if it is formatted that way; any other string, even "100" or "100.0", turns red.
        if ("100.00".equals(rate)) {
            holder.tvNumber.setTextColor(0xFF4378FC);
        } else {
            holder.tvNumber.setTextColor(0xFFF3505C);
        }

        holder.tvNumber.setText(rate + "%");
        holder.tvRate.setText("(" + groupItem.getPhoneProportion() + ")");
        holder.tvManufacturers.setText(UserInfoUtils.getBrandName(groupItem.getManufacturers()));
    }

    /**
     * Returns the text after the first slash, so "3/10" gives "10". With no slash, indexOf returns
     * -1 and the whole string comes back. A null input is caught and null is returned.
     */
    private String getTotalNumber(String number) {
        try {
            return number.substring(number.indexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Parses "accepted/total" and returns total minus accepted, so "3/10" gives 7. A missing slash
     * or non-numeric parts throw, are logged, and yield 0.
     */
    private int getInterceptionNumber(String number) {
        int interceptionNumber = 0;
        try {
            String acceptNumber = number.substring(0, number.indexOf("/"));
            String totalNumber = number.substring(number.indexOf("/") + 1);
            interceptionNumber = Integer.parseInt(totalNumber) - Integer.parseInt(acceptNumber);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "setColorString==e=" + e.toString());
        }
        return interceptionNumber;
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, TouchDetailsBean groupItem, ModelDetailsBean childItem) {
        // Channel state "0" is unknown (未知) and "1" is arrived (到达). Anything else, null included,
        // shows failed (失败).
        if ("0".equals(childItem.getChannelState())) {
            holder.tvSmsStatus.setText("未知");
        } else if ("1".equals(childItem.getChannelState())) {
            holder.tvSmsStatus.setText("到达");
        } else {
            holder.tvSmsStatus.setText("失败");
        }

        // Only "0" means offline (下线); any other value, null included, shows online (在线).
        if ("0".equals(childItem.getOnlineState())) {
            holder.tvEquipmentStatus.setText("下线");
        } else {
            holder.tvEquipmentStatus.setText("在线");
        }

        // Intercepted (拦截) needs trigger "0" together with channel "1". Trigger "1" means reached
        // (触达) and overwrites the SMS label set above with arrived, so this block must run after
        // it. Any other mix, such as trigger "0" with channel "2", shows unknown.
        if ("0".equals(childItem.getTriggerState()) && "1".equals(childItem.getChannelState())) {
            holder.tvInterceptionStatus.setText("拦截");
            holder.tvInterceptionStatus.setTextColor(0xFFF95568);
        } else if ("1".equals(childItem.getTriggerState())) {
            holder.tvInterceptionStatus.setText("触达");
            holder.tvInterceptionStatus.setTextColor(0xFF34C38B);
            holder.tvSmsStatus.setText("到达");
        } else {
            holder.tvInterceptionStatus.setText("未知");
            holder.tvInterceptionStatus.setTextColor(0xFF1C1B34);
        }


        holder.tvDeviceName.setText(childItem.getModle());

        // Sets both states because holders are recycled; GONE removes the title row's space as
        // well.
        if (childItem.isHideTitle()) {
            holder.linearLayoutChildTitle.setVisibility(View.GONE);
        } else {
            holder.linearLayoutChildTitle.setVisibility(View.VISIBLE);
        }
    }

    static class GroupVH extends BaseGroupViewHolder {
        TextView tvRate;
        TextView tvManufacturers;
        TextView tvNumber;
        ImageView imageFold;

        GroupVH(View itemView) {
            super(itemView);
            tvRate = itemView.findViewById(R.id.cl_details_rate);
            tvManufacturers = itemView.findViewById(R.id.cl_manufacturers);
            imageFold = itemView.findViewById(R.id.cl_fold_image);
            tvNumber = itemView.findViewById(R.id.cl_model_details_number);
        }

        /**
         * Swaps the fold icon when a group opens or closes, without rebinding the whole row.
         */
        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean expanded) {
            imageFold.setImageResource(expanded ? R.mipmap.cl_pack_up : R.mipmap.cl_spread);
        }
    }

    static class ChildVH extends RecyclerView.ViewHolder {
        TextView tvDeviceName, tvSmsStatus, tvInterceptionStatus, tvEquipmentStatus;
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
}
