/*
 * Shows reading history rows of title and time and reports taps and a context-menu delete to one
 * listener. onBind attaches a click listener that carries the bound Article. Each holder registers
 * itself as the context-menu creator of its row and as the click handler of the single menu item
 * it adds. The delete path hands no article to the listener, so the caller must track which row
 * was long-pressed.
 */
package com.drabero.app.user.history;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.bean.Article;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.TimeFormatUtils;

import java.util.List;

/**
 * 阅读历史列表：点击打开文章，长按弹出“删除”菜单
 */
public class HistoryAdapter extends BaseAdapter<Article> {

    /**
     * May stay null; taps and the delete item then do nothing.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, boolean isItem, List<Article> data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Article article = data.get(realPosition);
        holder.title.setText(article.getTitle());
        // A null date shows an empty string; otherwise only hour and minute are shown, for example
        // 14:05, so entries from different days look alike.
        holder.time.setText(article.getDate() == null ? "" : TimeFormatUtils.getTime(article.getDate(), "HH:mm"));
        // A new listener on every bind captures the article now at this position, so a recycled
        // row never opens the item it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v, article);
            }
        });
    }

    /**
     * Not static, because onMenuItemClick reads the adapter's mListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
        TextView title;
        TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.history_item_title);
            time = (TextView) itemView.findViewById(R.id.history_item_time);
            // Long-pressing the row now opens a context menu built by onCreateContextMenu below.
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Adds one item with group 0, id 1 and order 0, with this holder as its click handler;
            // the id is never read back.
            menu.add(0, 1, 0, "删除").setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // 删除哪一条由 HistoryActivity 在长按时记下
            if (mListener != null) {
                // Passes no article or position, so it only signals that delete was chosen.
                mListener.onLongClick();
            }
            // Returning true marks the menu click as handled so it goes no further.
            return true;
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, Article articlesBean);

        void onLongClick();
    }
}
