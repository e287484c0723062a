package com.chuanglan.shance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.BrandDetailsBean;
import com.chuanglan.shance.constant.ConfigConstants;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.chuanglan.shance.view.CircleProgressBar;

import java.util.List;

/**
 * Rows of brands, each showing a logo, a name and a success rate on a ring.
 */
public class BrandDetailsAdapter extends RecyclerView.Adapter<BrandDetailsAdapter.BrandDetailsHolder> {
    private List<BrandDetailsBean> brandDetailsBeanList;
    private OnItemClickListener mClickListener;

    public BrandDetailsAdapter(List<BrandDetailsBean> brandDetailsBeanList) {
        this.brandDetailsBeanList = brandDetailsBeanList;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mClickListener = l;
    }

    @NonNull
    @Override
    public BrandDetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Without a parent, the root's layout params from XML are dropped and the layout manager's
        // defaults apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_details, null);
        return new BrandDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrandDetailsHolder holder, final int position) {
        BrandDetailsBean brandDetailsBean = brandDetailsBeanList.get(position);
        LogUtils.d(ConfigConstants.FLASH_TEST_TAG, "onBindViewHolder()brandDetailsBean" + brandDetailsBean.toString(), "position=" + position);
        holder.brandTv.setText(UserInfoUtils.getBrandName(brandDetailsBean.getManufacturer()));
        // getSuccessRate must be numeric text. For example, "0.9" passes 90 to keepDecimals and
        // gives progress 9000 of 10000.
        String rate = UserInfoUtils.keepDecimals(Float.valueOf(brandDetailsBean.getSuccessRate())*100);
        holder.brandRate.setText(rate +"%");
        holder.circleProgressBar.setMaxProgress(10000);
        setBrandLogo(holder.brandImage, brandDetailsBean.getManufacturer());
        int progress = (int) (Float.parseFloat(brandDetailsBean.getSuccessRate()) * 10000);
        holder.circleProgressBar.setProgress(progress);
        // Only rows bound after a listener is set get a click handler. The position reported is
        // the one at bind time.
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClick(position);
                }
            });
        }
    }

    private void setBrandLogo(ImageView image, String manufacturer) {
        // Keys must match exactly in lowercase. "apple" maps to the iOS image and anything else to
        // a generic phone. A null manufacturer throws in a String switch.
        switch (manufacturer) {
            case "honor":
                image.setImageResource(R.mipmap.cl_honor);
                break;
            case "huawei":
                image.setImageResource(R.mipmap.cl_huawei);
                break;
            case "oppo":
                image.setImageResource(R.mipmap.cl_oppo);
                break;
            case "vivo":
                image.setImageResource(R.mipmap.cl_vivo);
                break;
            case "meizu":
                image.setImageResource(R.mipmap.cl_meizu);
                break;
            case "smartisan":
                image.setImageResource(R.mipmap.cl_smartisan);
                break;
            case "sony":
                image.setImageResource(R.mipmap.cl_sony);
                break;
            case "apple":
                image.setImageResource(R.mipmap.cl_ios);
                break;
            case "xiaomi":
                image.setImageResource(R.mipmap.cl_xiaomi);
                break;
            default:
                image.setImageResource(R.mipmap.cl_phone);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, as given to the constructor.
        return brandDetailsBeanList.size();
    }

    public class BrandDetailsHolder extends RecyclerView.ViewHolder {
        private ImageView brandImage;
        private TextView brandTv;
        private TextView brandRate;
        private CircleProgressBar circleProgressBar;

        public BrandDetailsHolder(View itemView) {
            super(itemView);
            brandImage = itemView.findViewById(R.id.cl_brand_image);
            brandTv = itemView.findViewById(R.id.cl_brand_manufacturers);
            brandRate = itemView.findViewById(R.id.cl_brand_details_rate);
            circleProgressBar = itemView.findViewById(R.id.cl_brand_progress);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
