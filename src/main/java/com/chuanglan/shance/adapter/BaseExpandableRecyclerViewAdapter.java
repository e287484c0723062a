package com.chuanglan.shance.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView adapter with expandable groups. The list shows every group, each followed by its
 * children when it is expanded. Tapping an expandable group opens or closes it and tells its
 * holder through onExpandStatusChanged.
 *
 * @param <G>   group item
 * @param <C>   child item
 * @param <GVH> group view holder
 * @param <CVH> child view holder
 */
public abstract class BaseExpandableRecyclerViewAdapter<G extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<C>, C,
        GVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    /**
     * Expanded groups, kept by item so the state follows the group when the list changes.
     */
    private final Set<G> expandedGroups = new HashSet<>();

    public abstract int getGroupCount();

    public abstract G getGroupItem(int groupIndex);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(GVH holder, G groupBean, boolean isExpand);

    public abstract void onBindChildViewHolder(CVH holder, G groupBean, C childBean);

    public boolean isGroupExpanding(G groupBean) {
        return expandedGroups.contains(groupBean);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            G group = getGroupItem(i);
            count++;
            if (isGroupExpanding(group)) {
                count += group.getChildCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getPosition(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] pos = getPosition(position);
        final G group = getGroupItem(pos[0]);
        if (pos[1] < 0) {
            final GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, group, isGroupExpanding(group));
            groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (group.isExpandable()) {
                        toggleGroup(groupHolder, group);
                    }
                }
            });
        } else {
            onBindChildViewHolder((CVH) holder, group, group.getChildAt(pos[1]));
        }
    }

    /**
     * Opens or closes the group and inserts or removes its child rows.
     */
    private void toggleGroup(GVH holder, G group) {
        int groupPosition = holder.getAdapterPosition();
        if (groupPosition == RecyclerView.NO_POSITION) {
            return;
        }
        boolean expand = !isGroupExpanding(group);
        if (expand) {
            expandedGroups.add(group);
            notifyItemRangeInserted(groupPosition + 1, group.getChildCount());
        } else {
            expandedGroups.remove(group);
            notifyItemRangeRemoved(groupPosition + 1, group.getChildCount());
        }
        holder.onExpandStatusChanged(this, expand);
    }

    /**
     * Maps an adapter position to {groupIndex, childIndex}; childIndex is -1 for the group row.
     */
    private int[] getPosition(int position) {
        int current = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            G group = getGroupItem(i);
            if (current == position) {
                return new int[]{i, -1};
            }
            current++;
            if (isGroupExpanding(group)) {
                int childCount = group.getChildCount();
                if (position < current + childCount) {
                    return new int[]{i, position - current};
                }
                current += childCount;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " out of " + current);
    }

    /**
     * A group row's data: its children and whether it can be opened.
     */
    public interface BaseGroupBean<C> {
        int getChildCount();

        C getChildAt(int childIndex);

        boolean isExpandable();
    }

    /**
     * Holder of a group row; told when its group opens or closes without a rebind.
     */
    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {

        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }
}
