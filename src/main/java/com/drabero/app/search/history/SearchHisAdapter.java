/*
 * Shows saved searches as a list of text rows, one per Search record, using each record's title.
 * Item rows are inflated from his_item and bound through ButterKnife, while getViewHolder wraps
 * other views in a holder whose text field stays null. onBind casts both the holder and the
 * element at position, so the data list must hold Search objects.
 */
package com.drabero.app.search.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.bean.Search;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;

import java.util.List;

public class SearchHisAdapter extends BaseAdapter {

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.simple_tv)
        TextView mTv;

        public HistoryViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    private Context mContext;

    public SearchHisAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new HistoryViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // With a null parent, the layout params of the item's root are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.his_item, null);
        return new HistoryViewHolder(view, true);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, boolean isItem, List data) {
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
        Search bean = (Search) data.get(position);
        historyViewHolder.mTv.setText(bean.getSearchTitle());
    }


}
