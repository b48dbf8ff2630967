/*
 * Shows a list of LiveVideoBean entries in a RecyclerView through the refresh-view
 * BaseRecyclerAdapter, with one item_video row per entry. onCreateViewHolder inflates each row and
 * registers the adapter itself as the row's click listener. onBindViewHolder fills in the title, a
 * Glide-loaded image and a duration and view-count line, then tags the row with its position.
 * onClick reads that tag back and passes the view and position to the listener given in the
 * constructor, so a row must be bound before a click on it can be reported.
 */
package com.drabero.app.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.utils.TimeFormatUtils;
import com.drabero.bean.LiveVideoBean;

import java.util.ArrayList;

public class WonderAdapter extends BaseRecyclerAdapter<WonderAdapter.ViewHolder> implements View.OnClickListener {

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
    /**
     * Holds the holder most recently built by onCreateViewHolder, and getViewHolder returns this
     * same instance.
     */
    private ViewHolder mViewHolder;
    private Context mContext;
    /**
     * The constructor and setmList both keep the passed reference rather than a copy, so the item
     * count and the bound contents follow the caller's list.
     */
    private ArrayList<LiveVideoBean> mBeans;

    public WonderAdapter(Context context, ArrayList<LiveVideoBean> mBeans, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mContext = context;
        this.mBeans = mBeans;
        mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public int getAdapterItemCount() {
        return mBeans.size();
    }

    @Override
    public WonderAdapter.ViewHolder getViewHolder(View view) {
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(WonderAdapter.ViewHolder holder, int position, boolean isItem) {
        LiveVideoBean liveVideoBean = mBeans.get(position);
        holder.videoTitle.setText(liveVideoBean.getTitle());
        // Glide shows placeholder_video both while the image loads and when the load fails, and
        // dontAnimate turns off its load animation so recycled rows swap images directly.
        Glide.with(mContext).load(liveVideoBean.getImage())
                .placeholder(R.drawable.placeholder_video)
                .error(R.drawable.placeholder_video)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(holder.videoImg);
        // Joins the formatted duration, a slash and the raw getVideoView value, followed by the
        // live_bofang string.
        holder.videoTime.setText(TimeFormatUtils.formatTime(liveVideoBean.getDuration()) + " / "
                + liveVideoBean.getVideoView() + mContext.getResources().getString(R.string.live_bofang));
        // onClick casts this tag back to Integer, so it is reset on every bind as rows are
        // recycled.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        mOnRecyclerViewItemClickListener.onItemClickListener(view, (Integer) view.getTag());
    }

    @Override
    public WonderAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, viewGroup, false);
        view.setOnClickListener(this);
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private TextView videoTitle;
        private ImageView videoImg;
        private TextView videoTime;

        public ViewHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            videoTitle = (TextView) itemView.findViewById(R.id.video_title);
            videoImg = (ImageView) itemView.findViewById(R.id.video_video);
            videoTime = (TextView) itemView.findViewById(R.id.video_time);
        }
    }

    public void setmList(ArrayList<LiveVideoBean> mList) {
        this.mBeans = mList;
    }
}
