/*
 * Binds MallBean items to rows of the mall_list_item layout, showing each item's name, a price
 * scaled down by 100, and a photo loaded with Glide. The adapter itself is the click listener of
 * every row. onBindViewHolder writes the row's position into the view tag, and onClick reads it
 * back and hands it to the listener given to the constructor.
 */
package com.drabero.app.mall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class MallMoreAdapter extends RecyclerView.Adapter<MallMoreAdapter.MyViewHolder> implements View.OnClickListener {

	private Context mContext;
	private ArrayList<MallBean> arrayList;
	/**
	 * It must be non-null, since onClick calls it without a check.
	 */
	private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

	public MallMoreAdapter(Context context, ArrayList<MallBean> arrayList, OnRecyclerViewItemClickListener listener) {
		mContext = context;
		mOnRecyclerViewItemClickListener = listener;
		// Keeps the caller's list reference, so getItemCount and onBindViewHolder read that same
		// list.
		this.arrayList = arrayList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.mall_list_item, parent, false);
		// One listener serves all rows; the row is told apart by the tag set in onBindViewHolder.
		inflate.setOnClickListener(this);
		MyViewHolder holder = new MyViewHolder(inflate);
		return holder;
	}

	@Override
	public int getItemCount() {
		return arrayList.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		MallBean bean = arrayList.get(position);

		String price = bean.getPrice();
		if (!TextUtils.isEmpty(price)) {
			// The price string must parse as a number, or Float.parseFloat throws. For example,
			// "1999" becomes 19.99, which is appended to the course_price text.
			float v = Float.parseFloat(price) / 100;
			holder.coursePrice.setText(mContext.getResources().getString(R.string.course_price) + v);
		}
		holder.courseTitle.setText(bean.getName());
		Glide.with(mContext).load(bean.getPhoto()).placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_video)
				.skipMemoryCache(false).dontAnimate().into(holder.coursePhoto);
		// Reset on every bind, because a recycled view moves to a new position.
		holder.itemView.setTag(position);
	}

	@Override
	public void onClick(View v) {
		mOnRecyclerViewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
	}

	/**
	 * Looks up the three child views once per inflated row, so binding does not search the view
	 * tree again.
	 */
	static class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView coursePhoto;
		TextView courseTitle;
		TextView coursePrice;

		public MyViewHolder(View itemView) {
			super(itemView);
			coursePhoto = (ImageView) itemView.findViewById(R.id.mall_img);
			courseTitle = (TextView) itemView.findViewById(R.id.mall_name);
			coursePrice = (TextView) itemView.findViewById(R.id.mall_price);
		}
	}

}
