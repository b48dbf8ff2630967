/*
 * Shows cached content grouped by column: each row has the column's type name and a vertical list
 * of its cached articles. onBind rebuilds that inner list from the bean's items on every bind.
 * Each article view opens DetailsActivity with a small JSON string holding the article's id and
 * title. The context passed to the constructor is used to inflate article views and to start the
 * activity.
 */
package com.drabero.app.user.offline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabero.app.R;
import com.drabero.app.common.bean.OfflineBean;
import com.drabero.app.common.bean.OfflineItemBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.details.DetailsActivity;
import com.drabero.app.utils.ActivityUtil;

import java.util.List;

/**
 * 离线缓存列表：每行一个栏目，下面列出该栏目缓存的文章，点击文章打开详情
 */
public class OfflineListAdapter extends BaseAdapter<OfflineBean> {

    /**
     * Needed outside onCreateViewHolder, where no parent view supplies a context.
     */
    private Context mContext;

    public OfflineListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // A null parent means the root layout_ attributes of item_offline_group are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_group, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, boolean isItem, List<OfflineBean> data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        OfflineBean bean = data.get(realPosition);
        holder.type.setText(bean.getType());
        // Holders are recycled, so old article views are removed first; otherwise a reused row
        // would keep the previous group's articles.
        holder.items.removeAllViews();
        // A group with no item list still shows its type name, with an empty list below.
        if (bean.getItems() == null) {
            return;
        }
        for (OfflineItemBean item : bean.getItems()) {
            // Inflating against holder.items with attach false applies its LinearLayout params now
            // and leaves the adding to addView below.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_offline_article, holder.items, false);
            TextView title = (TextView) itemView.findViewById(R.id.offline_item_title);
            title.setText(item.getTitle());
            // Builds the extra as a JSON string, for example {"id":"12","title":"Foo"}, and passes
            // it to ActivityUtil to start DetailsActivity.
            itemView.setOnClickListener(v -> {
                JSONObject object = new JSONObject();
                object.put("id", item.getId());
                object.put("title", item.getTitle());
                ActivityUtil.startActivity(mContext, DetailsActivity.class, object.toJSONString());
            });
            holder.items.addView(itemView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView type;
        LinearLayout items;

        ViewHolder(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.offline_group_type);
            items = (LinearLayout) itemView.findViewById(R.id.offline_group_items);
        }
    }
}
