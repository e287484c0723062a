/*
 * Shows one list row per ModelAcceptBean, each row giving a brand label, a total count, a
 * highlighted difference count and a success percentage. The adapter keeps the list it was given
 * and reads it by position, so getItemCount and onBindViewHolder always work from that same list.
 * Both counts come from the bean's phoneProportion text, which the two private helpers split at
 * its slash. The rate is scaled from a fraction to a percentage before it is shown.
 */
package com.chuanglan.shance.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.ModelAcceptBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.UserInfoUtils;

import java.util.List;

/**
 * Module description: 型号详情
 */
public class ModelDetailsAdapter extends RecyclerView.Adapter<ModelDetailsAdapter.ModelDetailsHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear only after
     * RecyclerView is notified of them.
     */
    private List<ModelAcceptBean> modelAcceptBeanList;

    public ModelDetailsAdapter(List<ModelAcceptBean> modelAcceptBeanList) {

        this.modelAcceptBeanList = modelAcceptBeanList;
    }

    @Override
    public ModelDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_details, null);

        return new ModelDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelDetailsHolder holder, int position) {

        ModelAcceptBean modelAcceptBean = modelAcceptBeanList.get(position);

        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "onBindViewHolder()modelAcceptBean" + modelAcceptBean.toString(), "position=" + position);

        // The brand label is looked up from the raw manufacturer value through UserInfoUtils
        // rather than shown as received.
        holder.brandName.setText(UserInfoUtils.getBrandName(modelAcceptBean.getManufacturer()));

        holder.totalNumber.setText(getTotalNumber(modelAcceptBean.getPhoneProportion()));

        holder.interceptionNumber.setText(getInterceptionNumber(modelAcceptBean.getPhoneProportion()));

        // The fraction becomes a percentage here. For example, a rate of 0.25 turns into 25 before
        // UserInfoUtils.keepDecimals formats it and a percent sign is appended.
        String acceptRate = UserInfoUtils.keepDecimals((float) (modelAcceptBean.getSuccessRate() * 100));

        holder.acceptRate.setText(acceptRate + "%");
    }

    /**
     * 解析总数
     */
    private String getTotalNumber(String phoneProportion) {

        String totalNumber = null;

        try {

            // Returns the part after the first slash, so "3/10" gives "10". With no slash, indexOf
            // is -1 and the whole string comes back. A null input lands in the catch, which
            // returns the input unchanged.
            totalNumber = phoneProportion.substring(phoneProportion.indexOf("/") + 1 );
        } catch (Exception e) {
            e.printStackTrace();

            return phoneProportion;
        }

        return totalNumber;
    }

    /**
     * 解析拦截次数
     */
    private SpannableStringBuilder getInterceptionNumber(String phoneProportion) {

        // Expects phoneProportion as two integers joined by a slash. The splitting and parsing are
        // not inside the try below, so an exception here propagates out of onBindViewHolder.
        String acceptNumber = phoneProportion.substring(0, phoneProportion.indexOf("/"));

        String totalNumber = phoneProportion.substring(phoneProportion.indexOf("/") + 1);

        // The difference is the total minus the first part, so "3/10" gives 10 - 3 = 7.
        int number = Integer.parseInt(totalNumber) - Integer.parseInt(acceptNumber);

        SpannableStringBuilder setColorString = new SpannableStringBuilder(number + "");

        try {

            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FFFF5555"));

            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#FF414C62"));

            // A positive difference is drawn with the span held in redSpan across the whole
            // number, and zero or a negative result with blackSpan. So 7 takes redSpan and 0 takes
            // blackSpan.
            if (number > 0) {

                setColorString.setSpan(redSpan, 0, setColorString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {

                setColorString.setSpan(blackSpan, 0, setColorString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "setColorString==e=" + e.toString());
        }
        return setColorString;
    }

    @Override
    public int getItemCount() {

        return modelAcceptBeanList.size();
    }

    public class ModelDetailsHolder extends RecyclerView.ViewHolder {

        private TextView brandName;

        private TextView totalNumber;

        private TextView interceptionNumber;

        private TextView acceptRate;

        public ModelDetailsHolder(View view) {
            super(view);

            brandName = view.findViewById(R.id.cl_brand_name);

            totalNumber = view.findViewById(R.id.cl_accept_number);

            interceptionNumber = view.findViewById(R.id.cl_interception_number);

            acceptRate = view.findViewById(R.id.cl_accept_rate);
        }
    }
}
