/*
 * Renders a list of VideoBean items as rows with a thumbnail, a title and a duration and
 * play-count label, on top of the shared BaseAdapter. onCreateViewHolder inflates item_video and
 * binds its views through ButterKnife, while getViewHolder wraps other views without binding.
 * onBind then casts the holder and reads the bean at the same position in the data list it is
 * given.
 */
package com.drabero.app.user.personal.video;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.common.bean.VideoBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;

import java.util.List;

public class PersonalVideoAdapter extends BaseAdapter {

    /**
     * Handed to ImageUtils.loadImg together with each thumbnail URL.
     */
    private Fragment mFragment;

    public PersonalVideoAdapter(Fragment fragment){
        mFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders made here skip ButterKnife binding, so their view fields stay null and onBind
        // must not receive them.
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isTtem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);
        return new ViewHolder(view, true);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, boolean isItem, List data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        VideoBean mData = (VideoBean) data.get(position);
        ImageUtils.loadImg(mFragment, mData.getThumb(), holder.mVideoVideo, R.drawable.placeholder_video);
        // For a duration of 03:20 and 15 views the label reads 03:20/15次播放.
        holder.mVideoTime.setText(mData.getDuration() + "/" +mData.getVideoView() + "次播放");
        holder.mVideoTitle.setText(mData.getVideoName());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_video)
        ImageView mVideoVideo;
        @BindView(R.id.video_title)
        TextView mVideoTitle;
        @BindView(R.id.video_time)
        TextView mVideoTime;
        @BindView(R.id.video_play)
        ImageView mVideoPlay;

        ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
