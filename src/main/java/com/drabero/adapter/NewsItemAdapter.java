/*
 * Binds a list of NewsItemBean.DataBean items into single-text RecyclerView rows through a base
 * adapter that passes the raw data list into onBind.
 */
package com.drabero.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.common.bean.NewsItemBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;

import java.util.List;

/**
 * Filename: NewsItemAdapter
 * Description: 单类型适配器
 */
public class NewsItemAdapter extends BaseAdapter {
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, boolean isItem, List data) {
        ViewHolder vh = (ViewHolder) holder;
        // Each entry at this position is cast to DataBean; any other element type throws
        // ClassCastException.
        NewsItemBean.DataBean item = (NewsItemBean.DataBean) data.get(position);
        vh.itemTv.setText(item.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, null);
        // Every holder is built with isItem true, so itemTv is always looked up.
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view, true);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTv;

        ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                itemTv = (TextView) itemView.findViewById(R.id.tv_news);
            }
        }
    }
}
