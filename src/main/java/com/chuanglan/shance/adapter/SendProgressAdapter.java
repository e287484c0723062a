/*
 * Binds SendProgressBean items to rows showing phone company, phone model and progress text, one
 * row per list entry. It adds no formatting or click handling. Every bind sets all three fields,
 * so reused holders show only the current bean's values.
 */
package com.chuanglan.shance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;
import com.chuanglan.shance.bean.SendProgressBean;

import java.util.List;

public class SendProgressAdapter extends RecyclerView.Adapter<SendProgressAdapter.SendProgressHolder> {

    /**
     * Kept by reference and never changed by the adapter. Adding items requires a notify call from
     * the owner before they appear.
     */
    private List<SendProgressBean> sendProgressBeanList;

    public SendProgressAdapter(List<SendProgressBean> sendProgressBeanList) {

        this.sendProgressBeanList = sendProgressBeanList;
    }

    @Override
    public SendProgressHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_progress_result, null);

        return new SendProgressHolder(view);
    }

    @Override
    public void onBindViewHolder(SendProgressHolder holder, int position) {

        SendProgressBean sendProgressBean = sendProgressBeanList.get(position);

        holder.phoneCompany.setText(sendProgressBean.getPhoneCompany());

        holder.phoneModel.setText(sendProgressBean.getPhoneModel());

        // Progress is passed straight to setText and shown exactly as the bean returns it.
        holder.progress.setText(sendProgressBean.getProgress());
    }

    @Override
    public int getItemCount() {

        return sendProgressBeanList.size();
    }

    public class SendProgressHolder extends RecyclerView.ViewHolder {

        private TextView phoneCompany;

        private TextView phoneModel;

        private TextView progress;

        public SendProgressHolder(View view) {
            super(view);

            phoneCompany = view.findViewById(R.id.cl_phone_company);

            phoneModel = view.findViewById(R.id.cl_phone_model);

            progress = view.findViewById(R.id.cl_status_progress);

        }
    }
}
