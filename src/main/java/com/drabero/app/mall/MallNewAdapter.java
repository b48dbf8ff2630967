/*
 * RecyclerView adapter for a mall screen that shows a banner pager at position 0, followed by list
 * entries drawn as single items, two-per-row items, items with a progress bar, or section titles.
 * getItemViewType maps each entry's recycler type to a layout and onCreateViewHolder inflates it.
 * onBindViewHolder fills the views and stores the position in the item view's tag, and onClick
 * reads that tag back to notify the listener. When the RecyclerView uses a GridLayoutManager, a
 * span lookup makes the banner, title and FIRST_TYPE rows full width.
 */
package com.drabero.app.mall;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.utils.DensityUtils;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;

import java.util.ArrayList;

public class MallNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
	/**
	 * These values are compared directly with MallBean.getRecyclerType(), so entries must carry
	 * exactly 101–105 to get a real layout; 0 serves as the fallback type.
	 */
	private static final int VIEWPAGER_TYPE = 100;
	private static final int FIRST_TYPE = 101;
	private static final int SECOND_TYPE = 102;
	private static final int THIRD_TYPE = 103;
	private static final int FOURTH_TYPE = 104;
	private static final int TITLE_TYPE = 105;

	/**
	 * Created on the first bind of the banner holder; later binds reach it through
	 * viewPager.getAdapter() instead of this field.
	 */
	private MallViewPagerAdapter mPagerAdapter;
	private Context mContext;
	/**
	 * Drives the item count and every non-banner bind, and its entry 0 only reserves the banner
	 * slot; it must be non-null because getItemCount reads it directly.
	 */
	private ArrayList<MallBean> mArrayList = null;
	/**
	 * Passed whole to the banner's pager adapter on every banner bind.
	 */
	private ArrayList<MallBean> mViewPagerArrayList = null;
	private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

	/**
	 * Stores the list references as given rather than copies, so the caller's lists are what later
	 * binds read.
	 */
	public MallNewAdapter (Context context, ArrayList<MallBean> viewPagerList, ArrayList<MallBean> arrayList, OnRecyclerViewItemClickListener listener) {
		mContext = context;
		mArrayList = arrayList;
		mOnRecyclerViewItemClickListener = listener;
		mViewPagerArrayList = viewPagerList;

	}


	/**
	 * Holds the pager, its indicator container, and the frame whose size is set on the first bind.
	 */
	private class ViewPagerHolder extends RecyclerView.ViewHolder
	{
		ViewPager viewPager;
		ViewGroup indicators;
		FrameLayout parent;

		public ViewPagerHolder (View view) {
			super(view);
			viewPager = (ViewPager) view.findViewById(R.id.viewPager);
			indicators = (ViewGroup) view.findViewById(R.id.indicators);
			parent = (FrameLayout) view.findViewById(R.id.viewpager_parent);


		}
	}


	@Override
	public int getItemCount () {
		// The banner uses entry 0 of mArrayList rather than an extra slot, so an empty list shows
		// nothing, not even the banner.
		return mArrayList.size();
	}


	@Override
	public int getItemViewType (int position) {
		// Position 0 is always the banner, whatever recycler type its entry has.
		if (position == 0) {
			return VIEWPAGER_TYPE;
		} else {
			int viewType = mArrayList.get(position).getRecyclerType();
			ToolUtils.log_e("getItemViwewType = " + viewType);
			switch (viewType) {
				case FIRST_TYPE:
					return FIRST_TYPE;
				case SECOND_TYPE:
					return SECOND_TYPE;
				case THIRD_TYPE:
					return THIRD_TYPE;
				case FOURTH_TYPE:
					return FOURTH_TYPE;
				case TITLE_TYPE:
					return TITLE_TYPE;
			}
			// Any other value, including 100 at a later position, falls back to 0, which
			// onCreateViewHolder inflates as a non-clickable placeholder.
			return 0;
		}
	}

	@Override
	public void onAttachedToRecyclerView (RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		// Other layout managers keep their default span handling.
		if (manager instanceof GridLayoutManager) {
			((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize (int position) {
					int viewType = getItemViewType(position);
					//轮播图、标题和 FIRST_TYPE 占满一整行，其余只占一个位置
					switch (viewType) {
						// Returning 1 lets two SECOND_TYPE or FOURTH_TYPE items share a row that
						// the full-width types fill with 2; THIRD_TYPE and the fallback type also
						// reach the final return of 1.
						case FOURTH_TYPE:
						case SECOND_TYPE:
							return 1;
						case FIRST_TYPE:
						case VIEWPAGER_TYPE:
						case TITLE_TYPE:
							return 2;
					}

					return 1;
				}
			});
		}
	}

	@Override
	public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {

		// SECOND_TYPE and FOURTH_TYPE share TwoListViewHolder, so both go through the same branch
		// below.
		if (holder instanceof ViewPagerHolder) {

			onBindViewPagerHolder(((ViewPagerHolder) holder));

		} else if (holder instanceof TitleViewHolder) {
			String title = mArrayList.get(position).getName();
			((TitleViewHolder) holder).title.setText(title);

		} else if (holder instanceof MallViewHolder) {
			String price = mArrayList.get(position).getPrice();
			String img = mArrayList.get(position).getPhoto();

			Glide.with(mContext)
					.load(img)
					.placeholder(R.drawable.placeholder_video)
					.error(R.drawable.placeholder_video)
					.skipMemoryCache(false)
					.dontAnimate().
					into(((MallViewHolder) holder).photo);

			if (!TextUtils.isEmpty(price)) {
				// Price is an integer string in hundredths: "1999" becomes 19.99 after the label,
				// and "2000" becomes 20.0 because float concatenation keeps one decimal. Text that
				// is not a whole number throws NumberFormatException, and an empty price skips
				// setting the text.
				float f = Integer.parseInt(price);
				((MallViewHolder) holder).price.setText(mContext.getResources().getString(R.string.course_price) + (f / 100));
			}
			((MallViewHolder) holder).name.setText(mArrayList.get(position).getName());


		} else if (holder instanceof TwoListViewHolder) {

			String price = mArrayList.get(position).getPrice();
			String img = mArrayList.get(position).getPhoto();

			Glide.with(mContext)
					.load(img)
					.placeholder(R.drawable.placeholder_video)
					.error(R.drawable.placeholder_video)
					.skipMemoryCache(false)
					.dontAnimate().
					into(((TwoListViewHolder) holder).photo);

			if (!TextUtils.isEmpty(price)) {
				float f = Integer.parseInt(price);
				((TwoListViewHolder) holder).price.setText(mContext.getResources().getString(R.string.course_price) + (f / 100));
			}

			((TwoListViewHolder) holder).name.setText(mArrayList.get(position).getName());


		} else if (holder instanceof ZhongChouViewHolder) {
			String price = mArrayList.get(position).getPrice();
			String img = mArrayList.get(position).getPhoto();
			String name = mArrayList.get(position).getName();

			Glide.with(mContext)
					.load(img)
					.placeholder(R.drawable.placeholder_video)
					.error(R.drawable.placeholder_video)
					.skipMemoryCache(false)
					.dontAnimate().
					into(((ZhongChouViewHolder) holder).photo);

			if (!TextUtils.isEmpty(price)) {
				float f = Integer.parseInt(price);
				((ZhongChouViewHolder) holder).price.setText(mContext.getResources().getString(R.string.mall_zijin) + (f / 100));
			}
			((ZhongChouViewHolder) holder).name.setText(name);

			String allNum = mArrayList.get(position).getAllNum();
			((ZhongChouViewHolder) holder).people.setText(mContext.getResources().getString(R.string.mall_people) + allNum);
			String nowNum = mArrayList.get(position).getNowNum();

			ToolUtils.log_e("MallNewAdapter--  allNum = " + allNum + "; nowNum = " + nowNum);

			// Empty or zero counts show 0% directly, which also keeps all from being zero in the
			// division below.
			if (TextUtils.isEmpty(allNum) || allNum.equals("0") || TextUtils.isEmpty(nowNum) || nowNum.equals("0")) {
				((ZhongChouViewHolder) holder).progressBar.setProgress(0);
				((ZhongChouViewHolder) holder).percent.setText("0%");

			} else {

				int all = Integer.parseInt(allNum);
				int now = Integer.parseInt(nowNum);

				ToolUtils.log_e("MallNewAdapter--  all = " + all + "; now = " + now);

				// Integer math truncates: now 37 and all 120 give 3700 / 120 = 30%.
				int precent = now * 100 / all;
				((ZhongChouViewHolder) holder).progressBar.setProgress(precent);
				((ZhongChouViewHolder) holder).percent.setText(precent + "%");
			}


		}

		//将position保存在itemView的Tag中，以便点击时进行获取
		holder.itemView.setTag(position);
	}

	/**
	 * The first bind creates the pager adapter, sizes the frame and registers the adapter as its
	 * own page-change listener. Later binds only push the list again, so that setup runs once per
	 * holder.
	 */
	private void onBindViewPagerHolder (ViewPagerHolder viewHolder) {
		if (viewHolder.viewPager.getAdapter() == null) {
			mPagerAdapter = new MallViewPagerAdapter(viewHolder.viewPager, viewHolder.indicators);

			int width = DensityUtils.getScreenWidth(mContext);
			int height = DensityUtils.getScreenHeight(mContext);

			// The frame is full screen width and two fifths of screen height; on a 1080×1920
			// screen that is 1080×768.
			viewHolder.parent.setLayoutParams(new FrameLayout.LayoutParams(width, height * 2 / 5));
			viewHolder.viewPager.setAdapter(mPagerAdapter);
			viewHolder.viewPager.addOnPageChangeListener(mPagerAdapter);
			mPagerAdapter.setList(mViewPagerArrayList);

		} else {
			((MallViewPagerAdapter) viewHolder.viewPager.getAdapter()).setList(mViewPagerArrayList);
		}
	}

	@Override
	public void onClick (View v) {
		// The tag is the Integer set at the end of onBindViewHolder, so the reported position is
		// the one from the last bind. The listener passed to the constructor must be non-null.
		mOnRecyclerViewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
		// getItemViewType only returns 0 or 100–105, and every one of these has a case, so holder
		// is always assigned before it is returned.
		RecyclerView.ViewHolder holder = null;
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		View view;
		switch (viewType) {
			// No click listener is set here, so taps on the banner never reach onClick.
			case VIEWPAGER_TYPE:
				view = mInflater.inflate(R.layout.layout_viewpager, parent, false);
				holder = new ViewPagerHolder(view);
				break;

			case FIRST_TYPE:
				view = mInflater.inflate(R.layout.mall_list_item, parent, false);
				view.setOnClickListener(this);
				holder = new MallViewHolder(view);
				break;

			case SECOND_TYPE:
			case FOURTH_TYPE:
				view = mInflater.inflate(R.layout.mall_list_two_item, parent, false);
				view.setOnClickListener(this);
				holder = new TwoListViewHolder(view);
				break;
			case THIRD_TYPE:
				view = mInflater.inflate(R.layout.mall_zhongchou_item, parent, false);
				view.setOnClickListener(this);

				holder = new ZhongChouViewHolder(view);
				break;
			case TITLE_TYPE:
				view = mInflater.inflate(R.layout.adapter_new_mall_title, parent, false);
				view.setOnClickListener(this);

				holder = new TitleViewHolder(view);
				break;
			// The placeholder for unrecognised types gets no click listener.
			case 0:
				view = mInflater.inflate(R.layout.test, parent, false);
				holder = new EmptyViewHolder(view);
				break;
			default:
				break;

		}
		return holder;
	}

	/**
	 * 课程类型的 viewHolder
	 */
	private class MallViewHolder extends RecyclerView.ViewHolder
	{
		public LinearLayout llContainer;
		public ImageView photo;
		public TextView price;
		public TextView name;


		public MallViewHolder (View view) {
			super(view);

			llContainer = (LinearLayout) view.findViewById(R.id.course_item_container);
			photo = (ImageView) view.findViewById(R.id.mall_img);
			price = (TextView) view.findViewById(R.id.mall_price);
			name = (TextView) view.findViewById(R.id.mall_name);

		}
	}

	/**
	 * Shared by SECOND_TYPE and FOURTH_TYPE, which inflate the same layout.
	 */
	private class TwoListViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView photo;
		public TextView price;
		public TextView name;

		public TwoListViewHolder (View view) {
			super(view);

			photo = (ImageView) view.findViewById(R.id.mall_img);
			price = (TextView) view.findViewById(R.id.mall_price);
			name = (TextView) view.findViewById(R.id.mall_name);

		}
	}

	/**
	 * Besides the common photo, price and name, holds a count label, a progress bar and a percent
	 * label filled from getAllNum and getNowNum.
	 */
	private class ZhongChouViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView photo;
		public TextView price;
		public TextView name;
		public TextView people;
		public ProgressBar progressBar;
		public TextView percent;

		public ZhongChouViewHolder (View view) {
			super(view);

			photo = (ImageView) view.findViewById(R.id.mall_img);
			price = (TextView) view.findViewById(R.id.mall_price);
			name = (TextView) view.findViewById(R.id.mall_name);
			people = (TextView) view.findViewById(R.id.mall_people);
			progressBar
					= (ProgressBar) view.findViewById(R.id.mall_progress);
			percent = (TextView) view.findViewById(R.id.mall_percent);

		}
	}

	private class TitleViewHolder extends RecyclerView.ViewHolder
	{
		public TextView title;

		public TitleViewHolder (View view) {
			super(view);
			// The title text goes into the view with id mall_second_index.
			title = (TextView) view.findViewById(R.id.mall_second_index);
		}
	}

	private class EmptyViewHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout emptyView;

		public EmptyViewHolder (View view) {
			super(view);
			emptyView = (RelativeLayout) view.findViewById(R.id.empty);
		}
	}

	/**
	 * Pager adapter whose page count is the number of mArrayList entries with recycler type 100.
	 * Every page it builds loads the photo of the one entry at the index given to the constructor.
	 */
	class RollPageAdapter extends StaticPagerAdapter
	{

		private int mPos;

		public RollPageAdapter (int pos) {
			mPos = pos;
		}

		@Override
		public int getCount () {
			int number = 0;
			// Scans the whole list on each call, so the count follows any change to mArrayList.
			for (int i = 0; i < mArrayList.size(); i++) {
				if (mArrayList.get(i).getRecyclerType() == 100) {
					ToolUtils.log_e("ViewPagerSize = -----  " + number);
					number++;
				}
			}
			ToolUtils.log_e("ViewPagerSize = " + number);
			return number;
		}

		@Override
		public View getView (ViewGroup container, int position) {

			// Builds a fresh image view per page instead of inflating a layout.
			ImageView view = new MyImageView(container.getContext());
			view.setLayoutParams(new ViewGroup.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches the image to fill the view and ignores its aspect ratio.
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			String itemUrl = mArrayList.get(mPos).getPhoto();
			Glide.with
					(mContext)
					.load(itemUrl)
					.error(R.drawable.placeholder_video)
					.into(view);
			return view;
		}
	}
}
