/*
 * Shows RoundTableItem entries as video cards in a RecyclerView through the BaseAdapter hooks.
 * onCreateViewHolder inflates item_video and binds its views with ButterKnife. onBind then loads
 * the post image at screen width and height 150, and fills in the title and a duration and
 * view-count line.
 */
package com.drabero.app.home.page;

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
import com.drabero.app.common.bean.RoundTableItem;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.app.utils.UiUtils;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

    /**
     * This serves as the owner for image loading and supplies the Context used to size images.
     */
    private Fragment mFragment;

    public VideoAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // The false flag skips ButterKnife binding, so the @BindView fields of this holder stay
        // null and onBind would fail on it.
        return new ViewHolder(view, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, boolean isItem, List mDatas) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // mDatas must hold RoundTableItem objects at every bound position, or this cast throws.
        RoundTableItem item = (RoundTableItem) mDatas.get(position);
        ImageUtils.loadImg(mFragment, ImageUtils.appendQiniuImgUrl(mFragment.getContext(), item.getPost_image(), UiUtils.getScreenWidth(mFragment.getContext()), 150), holder.mVideoVideo, R.drawable.placeholder_2);
        // The line is the formatted duration, then " / ", then the view count followed by 播放; for
        // example, a view count of 1200 ends in " / 1200播放".
        holder.mVideoTime.setText(TimeFormatUtils.formatTime(item.getDuration()) + " / " + item.getVideo_view() + "播放");
        holder.mVideoTitle.setText(item.getPost_title());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, null);
        return new ViewHolder(view, true);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_video)
        ImageView mVideoVideo;
        @BindView(R.id.video_play)
        ImageView mVideoPlay;
        @BindView(R.id.video_title)
        TextView mVideoTitle;
        @BindView(R.id.video_time)
        TextView mVideoTime;

        ViewHolder(View itemView, boolean isBindKnife) {
            super(itemView);
            // Only holders created with true get their annotated fields filled in.
            if (isBindKnife) ButterKnife.bind(this, itemView);
        }
    }
}
