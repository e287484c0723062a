/*
 * Lists purchasable packages from PayPackageBean items. Each row shows a message count, an
 * optional discount badge, the price and a struck-through original cost, with a background chosen
 * by the bean's check flag. A tap on a row is passed to the OnItemClickListener as that row's
 * position. The adapter only reads the check flags and never changes them, so a selection change
 * has to be made to the beans outside this class and then rebound. The two size helpers build
 * spans that enlarge the number and shrink the currency sign.
 */
package com.chuanglan.shance.adapter;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.PayPackageBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.utils.LogUtils;

import java.util.List;

/**
 * Module description: 套餐包适配器
 */
public class PayPackageAdapter extends RecyclerView.Adapter<PayPackageAdapter.PayPackageHolder> {

    /**
     * Optional. It is read during binding, so it must be set before rows are bound for those rows
     * to get a click handler.
     */
    private OnItemClickListener mClickListener;

    private List<PayPackageBean> payPackageBeanList;

    public PayPackageAdapter(List<PayPackageBean> payPackageBeanList) {

        this.payPackageBeanList = payPackageBeanList;
    }

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public PayPackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_type, null);

        return new PayPackageHolder(view);
    }

    @Override
    public void onBindViewHolder(PayPackageHolder holder, final int position) {

        final PayPackageBean payPackageBean = payPackageBeanList.get(position);

        holder.paySmsNumber.setText(setSizeString(payPackageBean.getNumber() + "条"));

        Double discount = payPackageBean.getDiscout();

        // A factor of exactly 1 means full price, so the badge is hidden. Visibility is set in
        // both branches so that a recycled holder never keeps the state from its previous row.
        if (discount == 1) {

            holder.payDiscount.setVisibility(View.GONE);
        }else {

            holder.payDiscount.setVisibility(View.VISIBLE);

            // The factor becomes a whole percent with truncation. For example, 0.8 gives 80, then
            // "80折", which getDiscount turns into "8折".
            int discountPercent = (int) (discount*100);

            holder.payDiscount.setText(getDiscount(discountPercent + "折"));
        }

        holder.payRealMoney.setText(setSizeMoneyString("¥" + payPackageBean.getMoney()));

        holder.payOriginalCost.setText("¥" + payPackageBean.getOriginalCost());
        /**中划线*/
        holder.payOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // 判断item是否为选中状态
        if (payPackageBean.isCheck()) {

            holder.itemLinearLayout.setBackgroundResource(R.drawable.cl_recharge_item_check_shape);
        } else {

            holder.itemLinearLayout.setBackgroundResource(R.drawable.cl_recharge_item_uncheck_shape);
        }

        // With no listener, no handler is attached. The position captured below is the one given
        // at bind time.
        if (mClickListener != null) {

            holder.itemLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mClickListener.onClick(position);
                }
            });
        }
    }

    /**
     * Removes every '0' character, so "80折" becomes "8折" while "75折" stays unchanged.
     */
    private String getDiscount(String discount) {

        return discount.replace("0", "");
    }

    /**
     * 字体大小区分
     */
    private SpannableStringBuilder setSizeString(String smsNumber) {

        SpannableStringBuilder sizeString = new SpannableStringBuilder(smsNumber);

        try {
            // The index of 条 equals the number of characters before it. In "500条" the span covers
            // 0..3, drawing the digits at 16dp while 条 keeps the layout's size.
            int length = smsNumber.indexOf("条");

            sizeString.setSpan(new AbsoluteSizeSpan(16, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "setSizeString==e=" + e.toString());
        }
        return sizeString;
    }

    /**
     * 字体大小区分
     */
    private SpannableStringBuilder setSizeMoneyString(String moneyStr) {

        SpannableStringBuilder sizeString = new SpannableStringBuilder(moneyStr);

        try {
            // The sign sits at index 0 in the "¥"-prefixed text built in onBindViewHolder. So the
            // span 0..1 shrinks only the sign to 14dp and leaves the amount as laid out.
            int length = moneyStr.indexOf("¥");

            sizeString.setSpan(new AbsoluteSizeSpan(14, true), 0, length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "setSizeString==e=" + e.toString());
        }
        return sizeString;
    }

    @Override
    public int getItemCount() {

        return payPackageBeanList.size();
    }

    public class PayPackageHolder extends RecyclerView.ViewHolder {

        private TextView paySmsNumber;

        private TextView payRealMoney;

        private TextView payOriginalCost;

        private TextView payDiscount;

        private LinearLayout itemLinearLayout;

        public PayPackageHolder(View view) {
            super(view);

            paySmsNumber = view.findViewById(R.id.cl_pay_sms_number);

            payRealMoney = view.findViewById(R.id.cl_pay_real_money);

            payOriginalCost = view.findViewById(R.id.cl_pay_original_cost);

            payDiscount = view.findViewById(R.id.cl_pay_discount);

            itemLinearLayout = view.findViewById(R.id.cl_recharge_item_root);
        }
    }

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {


        /**
         * 点击事件
         *
         * @param position 点击位置
         */

        void onClick(int position);
    }
}
