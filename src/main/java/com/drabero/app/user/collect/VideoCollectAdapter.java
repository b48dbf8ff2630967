/*
 * Shows collected videos as a list of rows, each with a thumbnail and a name. A tapped row's
 * position is reported through OnClickVideo, and a delete chosen from a row's long-press menu is
 * reported through a CollectFragment.OnContextMenuItemClickListener. Row holders bind their views
 * and register a one-item context menu, and the menu click is forwarded to the listener set with
 * setListener.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.common.bean.CollectVideoBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;

import java.util.List;

public class VideoCollectAdapter extends BaseAdapter {

    private CollectFragment.OnContextMenuItemClickListener mListener;
    private Fragment mFragment;
    private OnClickVideo onClickVideo;

    public VideoCollectAdapter(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void setOnClickVideo(OnClickVideo onClickVideo){
        this.onClickVideo=onClickVideo;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders made here pass false, so they skip view binding and context-menu registration,
        // and their view fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);
        return new ViewHolder(v, true);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, boolean isItem, final List mData) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        CollectVideoBean bean = (CollectVideoBean) mData.get(RealPosition);
        ImageUtils.loadImg(mFragment, bean.getVideo(), viewHolder.mVideoVideo, R.drawable.placeholder_video);
        viewHolder.mVideoTitle.setText(bean.getVideo_name());
        // The click listener is replaced on every bind and reports the position captured for this
        // binding. A tap does nothing until setOnClickVideo has been called.
        holder.itemView.setOnClickListener(v ->{
            if(onClickVideo!=null){
                onClickVideo.onClick(RealPosition);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
        @BindView(R.id.video_video)
        ImageView mVideoVideo;
        @BindView(R.id.video_title)
        TextView mVideoTitle;
        @BindView(R.id.video_time)
        TextView mVideoTime;

        ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                ButterKnife.bind(this, itemView);
                itemView.setOnCreateContextMenuListener(this);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (mListener != null) {
                mListener.onMenuItemClick();
            }
            // Returning true marks the menu click as handled. The listener is told nothing about
            // which row was chosen.
            return true;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The single item uses group 0, id 1 and order 0, and it answers through this holder's
            // onMenuItemClick.
            MenuItem Delete = menu.add(0, 1, 0, "删除");
            Delete.setOnMenuItemClickListener(this);
        }
    }

    public void setListener(CollectFragment.OnContextMenuItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnClickVideo{
       void onClick(int Positon);
    }
}
