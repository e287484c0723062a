/*
 * Lists top-up records from RechargeDetailsBean items, each row showing time, amount paid,
 * messages added, outcome and payment type. setColorString styles the added count after it gets a
 * plus prefix. The status code picks a success or failure label with a matching color, and the
 * divider is hidden under the last row only. Both per-row choices are set in both branches, so
 * recycled holders carry no state from an earlier position.
 */
package com.chuanglan.shance.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.RechargeDetailsBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.UserInfoUtils;

import java.util.List;

/**
 * Module description:支付详情适配器
 */
public class RechargeDetailsAdapter extends RecyclerView.Adapter<RechargeDetailsAdapter.RechargeDetailsHolder> {

    private List<RechargeDetailsBean> rechargeDetailsBeanList;

    public RechargeDetailsAdapter(List<RechargeDetailsBean> rechargeDetailsBeanList) {

        this.rechargeDetailsBeanList = rechargeDetailsBeanList;
    }

    @Override
    public RechargeDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_details, null);

        return new RechargeDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(RechargeDetailsHolder holder, int position) {

        RechargeDetailsBean rechargeDetailsBean = rechargeDetailsBeanList.get(position);

        holder.payTime.setText(rechargeDetailsBean.getPayTime());

        // The amount is shown as received after the fixed 充值金额：¥ prefix.
        holder.payOrderInfo.setText("充值金额：¥" + rechargeDetailsBean.getMoney());

        // 以 + 开头
        holder.payNumber.setText(setColorString("+" + rechargeDetailsBean.getNumber() + "条"));

        // 最后一个条目去掉下划线
        if (position == rechargeDetailsBeanList.size() - 1) {

            // Comparing with size minus 1 finds the last row, for example index 4 in a list of 5.
            // If items are appended later, the former last row must be rebound to show its line
            // again.
            holder.lineView.setVisibility(View.GONE);
        } else {

            holder.lineView.setVisibility(View.VISIBLE);
        }

        // Only the exact string "1" counts as success. Any other value, including null, shows the
        // failure label, because equals is called on the literal.
        if ("1".equals(rechargeDetailsBean.getStatus())) {

            holder.payStatus.setText("成功");

            // The leading FF alpha byte keeps the status text fully opaque. The failure color
            // below is built the same way.
            holder.payStatus.setTextColor(0xFF2FC584);
        } else {

            holder.payStatus.setText("失败");

            holder.payStatus.setTextColor(0xFFF24343);
        }

        // The payment type code is mapped to display text by UserInfoUtils.getPayType.
        holder.payType.setText(UserInfoUtils.getPayType(rechargeDetailsBean.getPayType()));
    }

    @Override
    public int getItemCount() {

        return rechargeDetailsBeanList.size();
    }

    public class RechargeDetailsHolder extends RecyclerView.ViewHolder {

        private TextView payTime;

        private TextView payNumber;

        private TextView payStatus;

        private TextView payType;

        private TextView payOrderInfo;

        private View lineView;

        public RechargeDetailsHolder(View view) {
            super(view);

            payTime = view.findViewById(R.id.cl_recharge_item_time);

            payNumber = view.findViewById(R.id.cl_recharge_item_number);

            payNumber = view.findViewById(R.id.cl_recharge_item_number);

            payStatus = view.findViewById(R.id.cl_recharge_item_status);

            payType = view.findViewById(R.id.cl_recharge_item_pay_type);

            payOrderInfo = view.findViewById(R.id.cl_recharge_item_title);

            lineView = view.findViewById(R.id.cl_recharge_details_item_line);
        }
    }

    /**
     * 颜色区分
     */
    private SpannableStringBuilder setColorString(String smsNumber) {

        SpannableStringBuilder setColorString = new SpannableStringBuilder(smsNumber);

        try {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff3e74fa"));
            // The index of 条 ends both spans. For "+50条" they cover 0..3, so "+50" is colored and
            // enlarged to 16dp while 条 stays as laid out.
            int length = smsNumber.indexOf("条");

            /**改变字体颜色*/
            setColorString.setSpan(redSpan, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 设置短信条数字体大小
            setColorString.setSpan(new AbsoluteSizeSpan(16, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "setColorString==e=" + e.toString());
        }
        return setColorString;
    }
}
