/*
 * Shows each string in the given list as one line of text, one row per word, in list order.
 */
package com.chuanglan.shance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shance.R;

import java.util.List;

/**
 * Module description:拦截词
 */
public class SensitiveWordAdapter extends RecyclerView.Adapter<SensitiveWordAdapter.InterceptHolder> {

    /**
     * Entries are bound as they are. Duplicates appear as separate rows, and an empty list shows
     * nothing.
     */
    private List<String> interceptWordList;

    public SensitiveWordAdapter(List<String> interceptWordList) {

        this.interceptWordList = interceptWordList;
    }

    @Override
    public InterceptHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intercept_word, null);

        return new InterceptHolder(view);
    }

    @Override
    public void onBindViewHolder(InterceptHolder holder, int position) {

        String interceptWord = interceptWordList.get(position);

        holder.interceptWordTv.setText(interceptWord);
    }

    @Override
    public int getItemCount() {

        return interceptWordList.size();
    }

    public class InterceptHolder extends RecyclerView.ViewHolder {

        private TextView interceptWordTv;

        public InterceptHolder(View view) {
            super(view);

            // The holder keeps this lookup so that binding only sets text and does not search the
            // view again.
            interceptWordTv = view.findViewById(R.id.cl_intercept_word);
        }
    }
}
