/*
 * Keeps a typed item list for a BaseRecyclerAdapter subclass. It reports the list's size as the
 * item count and passes the whole list with each position to the subclass's onBind. Both holder
 * factory methods return null here, so subclasses supply the holders.
 */
package com.drabero.app.common.widgets.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends BaseRecyclerAdapter {

    private List<T> mDatas = new ArrayList<>();

    public void addData(List<T> list) {

        // Stores the caller's list object itself rather than appending to the current one, so a
        // later clear() also empties the caller's list.
        mDatas = list;
        notifyDataSetChanged();

    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    public List<T> getData() {
        return mDatas;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return null;
    }

    public abstract void onBind(RecyclerView.ViewHolder holder, int RealPosition, boolean isItem, List<T> data);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        onBind(holder, position, isItem, mDatas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return null;
    }
}
