/*
 * Binds a list of PostBean to rows that each show only the post title. BaseAdapter calls
 * onCreateViewHolder to inflate a row and onBind with the item's index in the data list. No click
 * handling is set here.
 */
package com.drabero.app.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.common.bean.PostBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;

import java.util.List;

/**
 * 文章搜索结果，每行一个标题；点击由 SearchResultFragment 处理
 */
public class SearchResultAdapter extends BaseAdapter<PostBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with a null parent, so the layout_ attributes on the item layout's root are not
        // applied; the RecyclerView supplies its default layout params instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, null);
        return new ViewHolder(view);
    }

    /**
     * realPosition indexes data directly, so it must already exclude any header rows BaseAdapter
     * adds.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, boolean isItem, List<PostBean> data) {
        ((ViewHolder) holder).title.setText(data.get(realPosition).getPost_title());
    }

    /**
     * Static holder that looks the title view up once, so each bind only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.search_result_item_title);
        }
    }
}
