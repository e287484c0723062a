package com.chuanglan.shance.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates a new {@link RecyclerView.ViewHolder ViewHolder} instance.
 */
public interface ViewProducer {
    /**
     * Single high bits: 1 << 29 is 536870912 and 1 << 30 is 1073741824. Both stay positive, differ
     * from each other, and sit far above small ordinary view-type values.
     */
    int VIEW_TYPE_HEADER = 1 << 29;
    int VIEW_TYPE_EMPTY = 1 << 30;

    /**
     * create view holder
     *
     * @param parent the parent
     * @return the new view holder
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * bind view holder
     *
     * @param holder the view holder
     */
    void onBindViewHolder(RecyclerView.ViewHolder holder);

    /**
     * Wraps the given view and binds nothing of its own.
     */
    class DefaultEmptyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Constructor
         *
         * @param itemView the item view
         */
        public DefaultEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
