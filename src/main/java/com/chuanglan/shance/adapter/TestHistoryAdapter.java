/*
 * Binds a list of HistoryDataBean records into rows of the item_test_history layout. Each row
 * shows the message content clipped to two lines, the formatted creation time, and either a green
 * reach-rate percentage or an amber "checking" placeholder when no rate is present yet. Both click
 * listeners are read during binding, so they must be registered before rows are bound (or the list
 * refreshed afterwards). Click callbacks report the position captured at bind time. The list is
 * held by reference, so callers change it and then notify the adapter.
 */
package com.chuanglan.shance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.HistoryDataBean;
import com.chuanglan.shance.utils.DateUtils;
import com.chuanglan.shance.utils.LogUtils;
import com.chuanglan.shance.utils.StringUtils;
import com.chuanglan.shance.utils.UserInfoUtils;
import com.chuanglan.shance.view.ShowAllSpan;
import com.chuanglan.shance.view.ShowAllTextView;

import java.util.List;

public class TestHistoryAdapter extends RecyclerView.Adapter<TestHistoryAdapter.TestHistoryHolder> {
    /**
     * Held by reference, not copied; must be non-null because getItemCount calls size() on it.
     */
    private List<HistoryDataBean> historyDataBeanList;
    private Context mContext;
    private OnItemClickListener mClickListener;
    private OnAllSpanClickListener onAllSpanClickListener;

    /**
     * Only rows bound after this call get the listener, because onBindViewHolder reads the field
     * then.
     */
    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Like the item listener, this applies only to rows bound after it is set.
     */
    public void setOnAllSpanClickListener(OnAllSpanClickListener onAllSpanClickListener) {
        this.onAllSpanClickListener = onAllSpanClickListener;
    }

    public TestHistoryAdapter(Context context, List<HistoryDataBean> historyDataBeanList) {
        this.historyDataBeanList = historyDataBeanList;
        this.mContext = context;
    }

    @Override
    public TestHistoryAdapter.TestHistoryHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the layout's root layout params are not applied from
        // the RecyclerView.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_test_history, null);
        return new TestHistoryAdapter.TestHistoryHolder(view);
    }

    /**
     * Receives the adapter position of the row whose root layout was tapped.
     */
    public interface OnItemClickListener {

        void onClick(int position);
    }

    /**
     * Receives the adapter position of the row whose "show all" span in the message text was
     * tapped.
     */
    public interface OnAllSpanClickListener {

        void onAllSpanClick(int position);
    }

    @Override
    public void onBindViewHolder(final TestHistoryAdapter.TestHistoryHolder histoHolder, final int position) {
        // Any exception while binding (for example a rate string that is not a number) is logged,
        // and the steps after it, including listener setup, are skipped for this row.
        try {
            HistoryDataBean historyDataBean = historyDataBeanList.get(position);
            histoHolder.smsContent.setMyText(historyDataBean.getMsgContent());
            histoHolder.fromTime.setText(DateUtils.getTimeString(historyDataBean.getCreateTime()));
            // A non-empty rate counts as finished; an empty or missing one means the test is still
            // running.
            if (StringUtils.isNotEmpty(historyDataBean.getMsgSuccessRate())) {
                // The rate is a fraction: "0.9512" parses to 0.9512, times 100 gives about 95.12,
                // which keepDecimals formats before "%" is appended; a non-numeric string throws
                // NumberFormatException here.
                String rate = UserInfoUtils.keepDecimals(Float.valueOf(historyDataBean.getMsgSuccessRate()) * 100);
                histoHolder.acceptRate.setText("触达率：" + rate + "%");
                histoHolder.image.setVisibility(View.VISIBLE);
                histoHolder.acceptRate.setTextColor(0xFF34C38B);
            } else {
                // Pending state: amber text and the image hidden with GONE so it takes no space.
                histoHolder.acceptRate.setText("正在检测...");
                histoHolder.acceptRate.setTextColor(0xFFFFC107);
                histoHolder.image.setVisibility(View.GONE);
            }

            // The position is the one passed to this bind; if rows shift without a rebind, the
            // callback gets the stale index.
            if (mClickListener != null) {
                histoHolder.historyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mClickListener.onClick(position);
                    }
                });
            }
            if (onAllSpanClickListener != null) {
                histoHolder.smsContent.setOnAllSpanClickListener(new ShowAllSpan.OnAllSpanClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAllSpanClickListener.onAllSpanClick(position);
                    }
                });
            }

        } catch (Exception e) {
            // Failures are only printed and logged; the row may be left partly filled.
            e.printStackTrace();
            LogUtils.d("ExceptionFlashTestTask", "TestHistoryAdapter==" + e.toString());

        }


    }

    @Override
    public int getItemCount() {
        return historyDataBeanList.size();
    }


    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    public class TestHistoryHolder extends RecyclerView.ViewHolder {
        private TextView fromTime;
        private TextView acceptRate;
        private ImageView image;
        private ShowAllTextView smsContent;
        private LinearLayout historyItem;


        public TestHistoryHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.cl_date_image);
            this.smsContent = itemView.findViewById(R.id.cl_sms_content_tv);
            this.fromTime = itemView.findViewById(R.id.cl_from_time);
            this.acceptRate = itemView.findViewById(R.id.cl_accept_rate_history);
            this.historyItem = itemView.findViewById(R.id.cl_history_item_root);
            // Caps the message at two visible lines; longer text relies on the "show all" span.
            smsContent.setMaxShowLines(2);


        }
    }


}
