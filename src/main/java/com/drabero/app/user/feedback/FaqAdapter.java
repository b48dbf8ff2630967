/*
 * Binds a list of FaqBean to rows that each show only the question text. BaseAdapter inflates a
 * row through onCreateViewHolder and passes the item's index to onBind. Clicks are not wired here.
 */
package com.drabero.app.user.feedback;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.common.bean.FaqBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;

import java.util.List;

/**
 * 常见问题列表，每行一个问题；点击由 FeedbackFragment 处理
 */
public class FaqAdapter extends BaseAdapter<FaqBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // A null parent means the root's layout_ attributes in item_faq are dropped and
        // RecyclerView defaults are used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, null);
        return new ViewHolder(view);
    }

    /**
     * Looks up the item by realPosition and writes its question into the cached view; nothing else
     * on the row changes.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, boolean isItem, List<FaqBean> data) {
        ((ViewHolder) holder).question.setText(data.get(realPosition).getQuestion());
    }

    /**
     * Caches the question view so findViewById runs once per holder, not once per bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView question;

        ViewHolder(View itemView) {
            super(itemView);
            question = (TextView) itemView.findViewById(R.id.faq_item_question);
        }
    }
}
