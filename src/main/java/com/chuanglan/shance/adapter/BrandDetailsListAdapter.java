/*
 * Shows one RecyclerView row per BrandDetailsBean, keeping the caller's list by reference so the
 * row count and contents follow that list whenever rows are bound. Each row tints the background
 * shape of a colour swatch with the bean's colour, shows the brand name mapped through
 * UserInfoUtils, and shows the success rate as a percentage.
 */
package com.chuanglan.shance.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.BrandDetailsBean;
import com.chuanglan.shance.utils.UserInfoUtils;

import java.util.List;

public class BrandDetailsListAdapter extends RecyclerView.Adapter<BrandDetailsListAdapter.BrandDetailsListHolder> {
    private List<BrandDetailsBean> brandDetailsBeanList;

    public BrandDetailsListAdapter(List<BrandDetailsBean> brandDetailsBeanList) {
        this.brandDetailsBeanList = brandDetailsBeanList;
    }

    @NonNull
    @Override
    public BrandDetailsListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_details_list, null);
        return new BrandDetailsListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrandDetailsListHolder holder, int position) {
        BrandDetailsBean bean = brandDetailsBeanList.get(position);
        // The swatch's background must be a GradientDrawable or this cast throws
        // ClassCastException; setColor then changes that drawable in place.
        GradientDrawable myGrad = (GradientDrawable) holder.brandColor.getBackground();
        myGrad.setColor(bean.getColor());
        holder.brandTv.setText(UserInfoUtils.getBrandName(bean.getManufacturer()));
        // successRate is a numeric string holding a fraction, so "0.5" becomes 50.0 before
        // keepDecimals formats it. A null or non-numeric string throws from Float.valueOf.
        String rate = UserInfoUtils.keepDecimals(Float.valueOf(bean.getSuccessRate()) * 100);
        holder.brandRate.setText(rate + "%");

    }

    @Override
    public int getItemCount() {
        return brandDetailsBeanList.size();
    }

    /**
     * Looks up the three row views once per inflated row so binding does not search the layout
     * again.
     */
    public class BrandDetailsListHolder extends RecyclerView.ViewHolder {
        private TextView brandColor;
        private TextView brandTv;
        private TextView brandRate;

        public BrandDetailsListHolder(View view) {
            super(view);
            brandColor = view.findViewById(R.id.cl_brand_details_list_image);
            brandTv = view.findViewById(R.id.cl_brand_details_list_name);
            brandRate = view.findViewById(R.id.cl_brand_details_list_rate);
        }
    }
}
