/*
 * Adapter for a sectioned image grid: each ImageListBean is drawn either as a title row showing
 * its text or as a grid cell loading its image, chosen by the bean's type. getAdapterItemViewType
 * maps that type to a view type, onCreateViewHolder inflates the matching layout, and the
 * ViewHolder looks up only the views that layout needs. Grid cells can offer a one-item context
 * menu that forwards clicks to an OnContextMenuItemClick listener.
 */
package com.drabero.app.user.personal.imagelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.drabero.app.R;
import com.drabero.app.common.bean.ImageListBean;
import com.drabero.app.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class UserImageListAdapter extends BaseRecyclerAdapter {

    /**
     * View-type codes stored in ImageListBean.type and returned as RecyclerView view types;
     * GRID_FLAG is one more than TITLE_FLAG, so the two always differ.
     */
    public static final int TITLE_FLAG = 291;
    public static final int GRID_FLAG = TITLE_FLAG + 1;
    private List<ImageListBean> data = new ArrayList<>();
    private Context context;
    private OnContextMenuItemClick onContextMenuItemClick;

    /**
     * Must be called before grid holders are created, because the ViewHolder constructor reads
     * this field once to decide whether to register the context menu.
     */
    public void setOnContextMenuItemClick(OnContextMenuItemClick onContextMenuItemClick) {
        this.onContextMenuItemClick = onContextMenuItemClick;
    }

    public UserImageListAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<ImageListBean> data) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show at
        // the next redraw.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders built here are not marked as items, so they look up no child views.
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        ViewHolder holder = null;
        if (viewType == TITLE_FLAG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.userimagelist_title_item, null);
            holder = new ViewHolder(view, true, TITLE_FLAG);
        } else {
            // Every other view type, including the superclass default, gets the grid layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.userimagelist_grid_item, null);
            holder = new ViewHolder(view, true, GRID_FLAG);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        ImageListBean bean = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Title beans bind their text; all others load an image, with a placeholder shown until it
        // arrives.
        if (getAdapterItemViewType(position) == TITLE_FLAG) {
            viewHolder.titleTv.setText(bean.getTitle());
        } else {
            ImageUtils.loadImg(context, bean.getImage(), viewHolder.iv, R.drawable.placeholder_head);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // An empty list and positions past the last bean, such as the footer slot at data.size(),
        // report TITLE_FLAG, which the fragment's span lookup uses to give them a full row.
        if (data.size() == 0 || position == data.size()) {
            return TITLE_FLAG;
        }
        int viewTyp = data.get(position).getType();
        if (viewTyp == TITLE_FLAG) {
            return TITLE_FLAG;
        } else if (viewTyp == GRID_FLAG) {
            return GRID_FLAG;
        } else {
            // Unknown bean types fall back to the superclass view type.
            return super.getAdapterItemViewType(position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
        TextView titleTv;
        ImageView iv;

        public ViewHolder(View itemView, boolean isItem) {
            this(itemView, isItem, -1);
        }

        public ViewHolder(View itemView, boolean isItem, int type) {
            super(itemView);
            if (isItem) {
                if (type == TITLE_FLAG) {
                    titleTv = itemView.findViewById(R.id.userimagelist_title_item_tv);
                } else if (type == GRID_FLAG) {
                    iv = itemView.findViewById(R.id.userimagelist_title_item_iv);
                    if (onContextMenuItemClick != null)
                        iv.setOnCreateContextMenuListener(this);
                }

            }

        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (onContextMenuItemClick != null) {
                onContextMenuItemClick.onMenuItemClick();
            }
            // Returns true so the menu click counts as handled.
            return true;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Adds a single delete entry with item id 1; the click handler passes no item or
            // position to the listener.
            MenuItem delete = menu.add(Menu.NONE, 1, Menu.NONE, "删除");
            delete.setOnMenuItemClickListener(this);
        }
    }

    public interface OnContextMenuItemClick {
        public void onMenuItemClick();
    }
}
