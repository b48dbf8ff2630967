/*
 * Supplies looping banner pages for a ViewPager from an internal list of MallBean, and keeps a row
 * of indicator dots in a separate ViewGroup in step. setList copies the given beans and calls
 * notifyDataSetChanged, which rebuilds the dots before the base class refresh runs.
 * onPageItemSelected moves the activated state from the last dot to the selected one. Each page
 * loads the bean's photo with Glide and opens RecentDetailActivity with the bean id when tapped.
 */
package com.drabero.app.mall;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.activity.RecentDetailActivity;
import com.drabero.app.education.BaseLoopPagerAdapter;

import java.util.ArrayList;

public class MallViewPagerAdapter extends
		BaseLoopPagerAdapter {

	private final ViewGroup mIndicators;
	private final ArrayList<MallBean> mArtBean;
	/**
	 * Index of the dot activated last, so it can be deactivated on the next selection.
	 */
	private int mLastPosition;

	public MallViewPagerAdapter(ViewPager viewPager, ViewGroup indicators) {
		super(viewPager);
		mIndicators = indicators;
		mArtBean = new ArrayList<MallBean>();
	}

	@Override
	public int getPagerCount() {
		return mArtBean.size();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Views are reused through the ViewHolder stored in the tag, so inflation and view lookups
		// happen only for a new view.
		if (convertView ==null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_viewpager, parent, false);
			holder = new ViewHolder();
			holder.ivBanner = (ImageView) convertView.findViewById(R.id.ivBanner);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MallBean character = mArtBean.get(position);

		// Set on every bind, so a reused view opens the bean now at this position rather than the
		// one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						RecentDetailActivity.class);
				intent.putExtra("recentid", character.getId());
				parent.getContext().startActivity(intent);
			}
		});
		Glide.with(parent.getContext())
				.load(character.getPhoto())
				.placeholder(R.drawable.placeholder_video)
				.error(R.drawable.placeholder_video)
				.skipMemoryCache(false).dontAnimate().into(holder.ivBanner);
		return convertView;
		
	}
	/**
	 * Rebuilds the dots only when their count differs from the page count and there are at least
	 * two pages. With zero or one page, existing dots are removed.
	 */
	private void initIndicators() {
		if (mArtBean.size() <= 1) {
			mIndicators.removeAllViews();
		}
		// A matching count skips the rebuild; for example, three pages with three dots keep the
		// existing dots.
		if ((mIndicators.getChildCount() != mArtBean.size())
				&& (mArtBean.size() > 1)) {
			mIndicators.removeAllViews();
			Resources resources = mIndicators.getResources();
			int indicatorSize = resources
					.getDimensionPixelOffset(R.dimen.indicator_size);
			int indicatorMargin = resources
					.getDimensionPixelOffset(R.dimen.indicator_margin);
			for (int i = 0; i < getPagerCount(); i++) {
				ImageView indicator = new ImageView(mIndicators.getContext());
				// ImageView's int setAlpha takes 0 to 255, so 180 leaves each dot partly
				// transparent.
				indicator.setAlpha(180);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						indicatorSize, indicatorSize);
				params.setMargins(indicatorMargin, 0, 0, 0);
				params.gravity = Gravity.CENTER;
				indicator.setLayoutParams(params);
				indicator.setImageDrawable(resources
						.getDrawable(R.drawable.selector_indicator));
				mIndicators.addView(indicator);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		initIndicators();
		super.notifyDataSetChanged();
	}

	@Override
	public void onPageItemSelected(int position) {
		// setActivated exists from API level 11. Older devices skip the dot update, but
		// mLastPosition is still tracked.
		if (Build.VERSION.SDK_INT >= 11) {
			View lastIndicator = mIndicators.getChildAt(mLastPosition);
			if (lastIndicator != null) {
				lastIndicator.setActivated(false);
			}
			View indicator = mIndicators.getChildAt(position);
			// The dot is null when there are fewer dots than pages, as with a single page, which
			// has none.
			if (indicator != null) {
				indicator.setActivated(true);
			}
		}
		mLastPosition = position;
	}

	public void setList(ArrayList<MallBean> character) {
		// The caller's list is copied, so later changes to it do not reach the adapter until
		// setList is called again.
		mArtBean.clear();
		mArtBean.addAll(character);
		notifyDataSetChanged();
	}
	
	@Override
	public MallBean getItem(int position) {
		return mArtBean.get(position);
	}

	public static class ViewHolder {
		ImageView ivBanner;
		TextView tvName;
	}
}
