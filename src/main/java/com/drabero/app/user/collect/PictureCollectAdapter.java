/*
 * Binds collected pictures (CollectPicBean rows) to image holders, loading each image through
 * ImageUtils with the hosting fragment. Each item holder offers a context menu with one "删除"
 * entry, which forwards to the listener set by setListener. getViewHolder creates holders with
 * isItem false, which skip binding and the menu, while onCreateViewHolder creates full item
 * holders.
 */
package com.drabero.app.user.collect;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.common.bean.CollectPicBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;

import java.util.List;

/**
 * 通用适配器：我的收藏-图片列表
 */

public class PictureCollectAdapter extends BaseAdapter {
    private CollectFragment.OnContextMenuItemClickListener mListener;

    private Fragment mFragment;

    public PictureCollectAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // With isItem false, mPictureImg stays null and no context menu is attached, so onBind
        // cannot use these holders as they are.
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_collect, null);
        return new ViewHolder(view, true);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, boolean isItem, List data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The list is raw, so every element at position must be a CollectPicBean or this cast
        // throws.
        CollectPicBean mData = (CollectPicBean) data.get(position);
        // When pics is null no load call is made, so the holder's image view shows the placeholder.
        if (mData.getPics() != null) {
            ImageUtils.loadImg(mFragment, mData.getPics(), holder.mPictureImg, R.drawable.placeholder);
        } else {
            holder.mPictureImg.setImageResource(R.drawable.placeholder);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

        @BindView(R.id.picture_img)
        ImageView mPictureImg;

        ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                ButterKnife.bind(this, view);
                this.itemView.setOnCreateContextMenuListener(this);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // With no listener set, the click does nothing but is still reported as handled.
            if (mListener != null) {
                mListener.onMenuItemClick();
            }
            return true;
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Adds one item, id 1 in group 0. Every holder passes itself as its click listener, so
            // each delete reaches the same mListener.
            MenuItem delete = contextMenu.add(0, 1, 0, "删除");
            delete.setOnMenuItemClickListener(this);
        }
    }

    public void setListener(CollectFragment.OnContextMenuItemClickListener listener) {
        mListener = listener;
    }

}
