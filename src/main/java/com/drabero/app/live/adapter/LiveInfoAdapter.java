/*
 * Drives a refreshable list of live sessions through XRefreshView's BaseRecyclerAdapter, showing
 * photo, title, play count and host on each row. When mShowZhiBoNotice is true, a row also gets a
 * status chosen by comparing the session's start and end seconds with now: ended, in progress
 * (with a different view for the host), or upcoming with a live countdown. Each countdown is
 * stored in its ViewHolder so a rebind can cancel it. Clicks go to the adapter itself, which reads
 * the position from the view tag and forwards it to the listener.
 */
package com.drabero.app.live.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.live.bean.LiveInfoBean;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.app.live.util.DownTimeUtil;
import com.drabero.utils.AppConfig;
import com.drabero.utils.ToolUtils;

import java.util.ArrayList;

public class LiveInfoAdapter extends BaseRecyclerAdapter<LiveInfoAdapter.ViewHolder> implements View.OnClickListener {
	private Context mContext;
	private ArrayList<LiveInfoBean> mBeans;

	private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
	/**
	 * Holds the holder created most recently by onCreateViewHolder.
	 */
	private ViewHolder mViewHolder;
	/**
	 * When false, rows show only the image notice and no live status.
	 */
	private boolean mShowZhiBoNotice;
	private DownTimeUtil downTimeUtil;

	public LiveInfoAdapter(Context context, ArrayList<LiveInfoBean> beans, boolean isZhibo, OnRecyclerViewItemClickListener listener) {
		this.mContext = context;
		this.mBeans = beans;
		this.mShowZhiBoNotice = isZhibo;
		this.mOnRecyclerViewItemClickListener = listener;
		downTimeUtil = new DownTimeUtil(mContext);
	}

	@Override
	public int getAdapterItemCount() {
		return mBeans.size();
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		LogUtils.e("LiveInfoAdapter  getViewHolder  -------------");
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position, boolean isItem) {
		{
			final LiveInfoBean liveInfoBean = mBeans.get(position);
			String photos = liveInfoBean.getPhotos();
			// A recycled holder may still own the countdown of the item it showed before.
			// Cancelling it stops that timer from writing stale text into this row.
			if (holder.timer != null) {
				holder.timer.cancel();
				holder.timer = null;
			}

			Glide.with(mContext).load(photos).into(holder.ivPhoto).equals(R.drawable.placeholder);

			long startTime = liveInfoBean.getStartTime();
			long endTime = liveInfoBean.getEndTime();
			// Start and end times are compared in seconds, so the current millisecond clock is
			// divided by 1000.
			long currentTime = System.currentTimeMillis() / 1000;
			if (mShowZhiBoNotice) {
				// A session counts as ended only when both times are strictly before now.
				if (startTime < currentTime && endTime < currentTime) {
					holder.tvNotice.setVisibility(View.GONE);
					holder.ivNotice.setVisibility(View.VISIBLE);
					holder.tvStatus.setText("");
				} else if (startTime < currentTime && endTime > currentTime) {
					// Only the session's host sees the start button and the enter text. Other
					// users see the image and the in-progress text.
					if (liveInfoBean.getAuthorId().equals(AppConfig.getUid())) {
						holder.tvNotice.setVisibility(View.VISIBLE);
						holder.ivNotice.setVisibility(View.GONE);
						holder.tvNotice.setText(mContext.getResources().getString(R.string.live_start));
						holder.tvStatus.setText(mContext.getResources().getString(R.string.live_enter_home));
					} else {
						holder.tvNotice.setVisibility(View.GONE);
						holder.ivNotice.setVisibility(View.VISIBLE);
						holder.tvStatus.setText(mContext.getResources().getString(R.string.live_is_doing));
					}
				} else {
					// Reached for future sessions and also on exact matches: with start 100, end
					// 200 and now 100, neither strict check passes, so a countdown is shown.
					holder.tvNotice.setVisibility(View.VISIBLE);
					holder.ivNotice.setVisibility(View.GONE);
					holder.tvNotice.setText(mContext.getResources().getString(R.string.live_start));

					// The text is shown at once, before the first tick. diffTime is used as the
					// countdown length in milliseconds.
					String diff = downTimeUtil.plusDateTime(currentTime, startTime);
					long diffTime = downTimeUtil.plusDiff(currentTime, startTime);
					ToolUtils.log_e("diff = " + diff);

					holder.tvStatus.setText(mContext.getResources().getString(R.string.live_daojisji) + diff);
					// Ticks once per second and is kept on the holder so the next bind can cancel
					// it.
					holder.timer = new CountDownTimer(diffTime, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Splits the remaining milliseconds into whole days, hours and minutes
							// and drops the seconds: 90,061,000 ms gives 1 day, 3,661,000 ms left,
							// so 1 hour and 1 minute.
							long days = millisUntilFinished / (1000 * 60 * 60 * 24);
							long hours = (millisUntilFinished - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
							long minutes = (millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
							String timeDown = "";
							// Zero days and zero hours leave only minutes. Zero days with some
							// hours shows hours and minutes. Any days show all three parts, even
							// when hours is 0.
							if (days == 0) {
								if (hours == 0) {
									timeDown = minutes + mContext.getResources().getString(R.string.live_fen);
								} else {
									timeDown = hours + mContext.getResources().getString(R.string.live_shi) + minutes + mContext.getResources().getString(R.string.live_fen);
								}
							} else {
								timeDown = days + mContext.getResources().getString(R.string.live_tian) + hours + mContext.getResources().getString(R.string.live_shi) + minutes + mContext.getResources().getString(R.string.live_fen);
							}

							if (mContext != null) {
								holder.tvStatus.setText(mContext.getResources().getString(R.string.live_daojisji) + timeDown);
							}
						}

						@Override
						public void onFinish() {
							// At zero the status switches to the enter text. The start button
							// stays visible.
							holder.tvStatus.setText(mContext.getResources().getString(R.string.live_enter_home));
						}
					}.start();

				}
			} else {
				holder.tvNotice.setVisibility(View.GONE);
				holder.ivNotice.setVisibility(View.VISIBLE);
			}

			holder.tvTitle.setText(liveInfoBean.getLiveTitle());
			holder.tvTime.setText(mContext.getResources().getString(R.string.live_bofang_cishu) + liveInfoBean.getPlayTimes());
			holder.tvAuthor.setText(mContext.getResources().getString(R.string.live_zhubo) + liveInfoBean.getAuthorName());

			// Saves the position on the row view so the shared click handler can tell which item
			// was tapped.
			holder.itemView.setTag(position);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.live_list_item, parent, false);
		// Every row uses this adapter as its click listener.
		view.setOnClickListener(this);
		mViewHolder = new ViewHolder(view);
		LogUtils.e("LiveInfoAdapter  onCreateViewHolder  -------------");
		return mViewHolder;
	}

	@Override
	public void onClick(View v) {
		// The tag is an Integer set during binding. The listener passed to the constructor must
		// not be null.
		mOnRecyclerViewItemClickListener.onItemClickListener(v, (int) v.getTag());
	}


	static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivPhoto;
		private RelativeLayout rlNotice;
		private TextView tvNotice, tvStatus;
		private ImageView ivNotice;
		private TextView tvTitle, tvTime, tvAuthor;
		/**
		 * The running countdown for the bound item, or null when the item has none.
		 */
		private CountDownTimer timer;

		public ViewHolder(View itemView) {
			super(itemView);
			ivPhoto = (ImageView) itemView.findViewById(R.id.live_photo);
			rlNotice = (RelativeLayout) itemView.findViewById(R.id.live_notice_rl);
			tvNotice = (TextView) itemView.findViewById(R.id.live_btn);
			ivNotice = (ImageView) itemView.findViewById(R.id.live_image);
			tvStatus = (TextView) itemView.findViewById(R.id.live_status);
			tvTitle = (TextView) itemView.findViewById(R.id.live_title);
			tvTime = (TextView) itemView.findViewById(R.id.live_count);
			tvAuthor = (TextView) itemView.findViewById(R.id.live_author);

		}
	}
}
