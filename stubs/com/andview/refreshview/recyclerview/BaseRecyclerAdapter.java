// This project's replacement for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview.recyclerview), written from the app's calls.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter that puts an optional header view before the items and an optional
 * load-more view after them. Subclasses work with item positions only (0 is the first item);
 * header and footer holders come from getViewHolder(view).
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;

    private View mHeaderView;
    private View mCustomLoadMoreView;

    /**
     * Holder for the header or footer view.
     */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    /**
     * View type of the item at an item position; 0 unless a subclass tells item kinds apart.
     */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /**
     * Inflates the layout as the list's header (first row) and returns it.
     */
    public View setHeaderView(int id, RecyclerView recyclerView) {
        // No parent: the list may get its layout manager only later, and asking it for layout
        // params before then throws.
        mHeaderView = LayoutInflater.from(recyclerView.getContext()).inflate(id, null);
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        notifyDataSetChanged();
        return mHeaderView;
    }

    /**
     * Shows the view as the list's last row; XRefreshView sets its load state.
     */
    public void setCustomLoadMoreView(View footerView) {
        if (footerView.getLayoutParams() == null) {
            footerView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mCustomLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return mCustomLoadMoreView;
    }

    private int getStart() {
        return mHeaderView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getStart() + getAdapterItemCount() + (mCustomLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (mCustomLoadMoreView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return holderFor(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return holderFor(mCustomLoadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    private RecyclerView.ViewHolder holderFor(View view) {
        RecyclerView.ViewHolder holder = getViewHolder(view);
        // Some subclasses give no holder, or one of an item view, for these rows.
        if (holder == null || holder.itemView != view) {
            holder = new RecyclerView.ViewHolder(view) {
            };
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            return;
        }
        onBindViewHolder((VH) holder, position - getStart(), true);
    }
}
